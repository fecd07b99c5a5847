/*
 * Adds nothing to MaqPileupSnpsOld2 but a shorter constructor that passes null as its second
 * argument, and exposes the result through SnpLoader.
 */
package org.welteza.genome;

import java.io.BufferedReader;

/**
 * Loads the next chromosome block of a Maq pileup stream; populate finds the chromosome in the
 * lines.
 */
public class BroadFormatSnps extends MaqPileupSnpsOld2 implements SnpLoader {
	public BroadFormatSnps(String in_filename, String title, BufferedReader open_stream, String repmsk_filter) throws Exception {
		super(in_filename, null, title, open_stream, repmsk_filter);
	}
}

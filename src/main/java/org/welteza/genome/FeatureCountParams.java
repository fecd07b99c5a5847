/*
 * Plain holder of feature-binning settings; the row width used by ChromScoresFast is pre_gran +
 * core_gran + post_gran, and toString gives them as comma-separated key=value pairs.
 */
package org.welteza.genome;

/**
 * Bases counted before and after each feature, and the number of bins in each of its PRE, CORE
 * and POST regions.
 */
public class FeatureCountParams {
	public int pre;
	public int post;
	public int pre_gran;
	public int core_gran;
	public int post_gran;
	
	public FeatureCountParams(int pre, int post, int pre_gran, int core_gran, int post_gran){
		this.pre = pre;
		this.post = post;
		this.pre_gran = pre_gran;
		this.core_gran = core_gran;
		this.post_gran = post_gran;
	}
	
	public String toString(){
		return("pre="+pre+",post="+post+",pre_gran="+pre_gran+",core_gran="+core_gran+",post_gran="+post_gran);
	}
}

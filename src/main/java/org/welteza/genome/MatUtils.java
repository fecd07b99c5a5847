/*
 * Column means of a rectangular matrix; the width comes from row 0, so mat needs at least one row,
 * and nrows 0 gives NaN in every column.
 */
package org.welteza.genome;

public class MatUtils {
	public static double[] colMeans(double mat[][]){
		return(colMeans(mat, mat.length));
	}
	
	/**
	 * Means of each column over the first nrows rows only.
	 */
	public static double[] colMeans(double mat[][], int nrows){
		double out[] = new double[mat[0].length];
		for (int i=0; i<nrows; i++){
			for (int j=0; j<out.length; j++){
				out[j] += mat[i][j];
			}
		}
		for (int j=0; j<out.length; j++){
			out[j] /= nrows;
		}
		return(out);
	}
}

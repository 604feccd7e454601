/*
 * Chooses a grid of rows and columns whose product holds the data plus the error codewords. It
 * scans candidate sizes and keeps the one with the lowest score. A nonzero size given to the
 * constructor pins the search range to that single value.
 */
package com.evnerio.render;

class Dimensions {

    private int rows;
    private int cols;
    private int fixedRows;
    private int fixedCols;

    public Dimensions() {
        this(0, 0);
    }

    public Dimensions(int rows, int cols) {
        this.rows = rows;
        this.fixedCols = rows;
        this.cols = cols;
        this.fixedRows = cols;
    }

    public int getRows() {
        return rows;
    }

    public int getCols() {
        return cols;
    }


    /**
     * Needs length + (2 << level) slots: with length 10 and level 2 that is 18. By default it
     * tries 4 to 30 rows and 3 to 90 columns. With 4 rows, 5 columns is the first that fits,
     * scoring 137 * 5 * 5 + 1200 = 4625.
     */
    protected void fitDimensions(int length, int level) {
        int maxSize = length + (2 << level);
        int minCols = 3;
        int maxCols = 90;

        int minRows = 4;
        int maxRows = 30;
        int ratio = 5;
        int score;
        int minScore = 100000000;

        // fixed?
        if (fixedCols != 0) {
            minCols = fixedCols;
            maxCols = fixedCols;
        }
        if (fixedRows != 0) {
            minRows = fixedRows;
            maxRows = fixedRows;
        }

        int cols = 0;
        int rows = 0;

        for (int r = minRows; r <= maxRows; r++) {
            for (int c = minCols; c <= maxCols; c++) {
                if (r * c < maxSize) {
                    continue;
                }
                // Larger column counts only grow the product, so the inner loop stops once it
                // passes 928.
                if (r * c > 928) {
                    break;
                }
                score = ((r + 4) * 17 + 1) * c * ratio;
                score += r * 300;

                // With <=, a later candidate with an equal score replaces the earlier one.
                if (score <= minScore) {
                    minScore = score;
                    cols = c;
                    rows = r;
                }

            }
        }

        if (cols * rows < maxSize) {
            throw new RenderException("Desirable barcode size too small.");
        }
        this.cols = rows;
        this.rows = cols;
    }

}

/*
 * Turns a string into a barcode bitmap in three steps that render() runs in order, each reading
 * fields the previous one set. encodeCodewords encodes the bytes, picks an error level and a grid,
 * pads the data with a leading length and filler, and appends error codewords. buildMatrix lays
 * each row out as a start pattern, a left indicator and the data, then, in full mode, a right
 * indicator and a stop pattern, storing bar widths. drawBitmap paints those widths as alternating
 * black and white bars framed by quiet zones.
 */
package com.evnerio.render;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;

public class Pdf417Renderer {

    private TextBytes text;
    private Dimensions dimensions;
    private boolean compact;

    protected DataCodewords data;
    protected ErrorLevel errorLevel;
    private ErrorCodewords errorCodewords;
    protected int[] codewords;

    /**
     * One entry per row and cell, holding the bar and space widths in modules produced by
     * CodewordEncoder.
     */
    private byte[][][] matrix;

    /**
     * Pixels per module horizontally. drawBitmap also multiplies it by moduleHeight to get each
     * row's pixel height.
     */
    private int moduleWidth;
    private int moduleHeight;

    /**
     * Sizes must be both positive, which fixes the grid, or both non-positive, which lets the grid
     * be fitted. The XOR rejects exactly one positive value, e.g. 5 rows and 0 columns. The text
     * is turned into bytes with the platform default charset.
     */
    public Pdf417Renderer(String text, int dataRows, int dataColumns, int moduleWidth, int moduleHeight, boolean compact) {
        this.text = new TextBytes(text.getBytes());
        if (dataRows > 0 ^ dataColumns > 0) {
            throw new RenderException(String.format("Invalid size configuration: %d rows and %d columns", dataRows, dataColumns));
        }
        if ((dataRows > 0) & (dataColumns > 0)) {
            this.dimensions = new Dimensions(dataRows, dataColumns);
        } else {
            this.dimensions = new Dimensions();
        }
        this.data = new DataCodewords();
        this.errorLevel = new ErrorLevel();
        this.errorCodewords = new ErrorCodewords();
        this.moduleWidth = moduleWidth;
        this.moduleHeight = moduleHeight;
        this.compact = compact;
    }

    /**
     * With 10 data codewords, len is 11 including the length slot and level 2 applies, so capacity
     * is 8. tmp then holds rows * cols - 8 slots, and the error codewords follow them.
     */
    private void encodeCodewords() {

        data.codewords = CodewordEncoder.encodeData(text.bytes);

        // The + 1 reserves the leading slot that records the data length.
        int len = data.codewords.length + 1;

        errorLevel.selectLevel(len);

        dimensions.fitDimensions(len, errorLevel.getLevel());

        codewords = new int[dimensions.getRows() * dimensions.getCols()];

        // prepend length
        int[] tmp = new int[codewords.length - errorLevel.capacity()];
        // The first slot counts every data slot, itself and the filler included.
        tmp[0] = tmp.length;

        // pad
        System.arraycopy(data.codewords, 0, tmp, 1, data.codewords.length);
        // Unused data slots are filled with 900. fitDimensions guarantees rows * cols >= data + 1
        // + capacity, so the copy above always fits.
        for (int i = data.codewords.length + 1; i < tmp.length; i++) {
            tmp[i] = 900;
        }

        // replace data with padded data
        data.codewords = tmp;

        // Error codewords cover the padded data, length slot and filler included, so padding must
        // come first.
        errorCodewords = new ErrorCodewords(data.codewords, errorLevel);

        // build whole codewords array
        System.arraycopy(data.codewords, 0, codewords, 0, data.codewords.length);
        System.arraycopy(errorCodewords.codewords, 0, codewords, data.codewords.length, errorCodewords.codewords.length);

    }

    private void buildMatrix() {

        int rows = dimensions.getRows();
        int cols = dimensions.getCols();

        // Compact rows drop the right row indicator, and drawBitmap ends them with a 1-module bar
        // instead of the stop pattern. Data always sits in columns 2 to cols+1.
        matrix = compact
                ? new byte[rows][cols + 2][]
                : new byte[rows][cols + 4][];

        // start pattern, row indicators and stop pattern
        for (int row = 0; row < rows; row++) {
            matrix[row][0] = CodewordEncoder.startPattern;
            matrix[row][1] = CodewordEncoder.barWidths(row, leftRowIndicator(row));
            // Compact rows leave these cells unset, since their matrix rows are two cells shorter.
            if (!compact) {
                matrix[row][cols + 3] = CodewordEncoder.stopPattern;
                matrix[row][cols + 2] = CodewordEncoder.barWidths(row, rightRowIndicator(row));
            }
        }
        int rowPos = 0;
        for (int row = 0; row < rows; row++) {
            for (int col = 2; col < cols + 2; col++) {
                matrix[row][col] = CodewordEncoder.barWidths(row, codewords[rowPos++]);
            }
        }
        // The loop reads rows * cols values, the size encodeCodewords gave the array.
        if (rowPos != codewords.length) {
            throw new RenderException("Internal error.");
        }

    }

    /**
     * Rows cycle in threes, each completed group adding 30. With 12 rows, 5 columns and level 2,
     * row 0 gives 3, row 4 gives 30 + 6 + 2 = 38, and row 5 gives 30 + 4 = 34.
     */
    protected int leftRowIndicator(int row) {
        int ret = -1;
        switch (row % 3) {
            case 0:
                ret = 30 * (row / 3) + (dimensions.getRows() - 1) / 3;
                break;
            case 1:
                ret = 30 * (row / 3) + 3 * errorLevel.getLevel() + (dimensions.getRows() - 1) % 3;
                break;
            case 2:
                ret = 30 * (row / 3) + (dimensions.getCols() - 1);
                break;
        }
        return ret;
    }

    /**
     * Carries the same three values as the left indicator, rotated by one row. Row 0 gets the
     * column value, which is 4 in the 12-by-5 example. The default case is unreachable for
     * non-negative rows.
     */
    protected int rightRowIndicator(int row) {
        int ret;
        switch (row % 3) {
            case 0:
                ret = 30 * (row / 3) + (dimensions.getCols() - 1);
                break;
            case 1:
                ret = 30 * (row / 3) + (dimensions.getRows() - 1) / 3;
                break;
            case 2:
                ret = 30 * (row / 3) + 3 * errorLevel.getLevel() + (dimensions.getRows() - 1) % 3;
                break;
            default:
                throw new RenderException("Assertion failed while calculating right-row indicator.");
        }
        return ret;
    }

    public Bitmap render() {
        encodeCodewords();
        buildMatrix();
        return drawBitmap();
    }

    /**
     * Width in modules is 17 per cell, plus 1 for a 9-entry stop pattern, 1 for the compact end
     * bar, and 4 for the quiet zones. Five columns in full mode give 9 * 17 + 1 + 4 = 158. Each
     * row band is moduleWidth * moduleHeight pixels tall, with two blank bands above and two
     * below.
     */
    private Bitmap drawBitmap() {
        int width = matrix[0].length;
        int height = matrix.length + 4; // 2 rows above and 2 below
        width *= 17;

        // Only row 0's last cell is checked, since every row shares the same layout.
        if (matrix[0][width / 17 - 1].length == 9) {
            width += 1; // stop pattern is 1 module wider
        }
        if (compact) {
            width += 1; // termination bar of compact rows
        }
        width += 4; // 2-module quiet zones both left and right
        height *= moduleWidth * moduleHeight;
        width *= moduleWidth;

        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        Paint paint = new Paint();
        paint.setColor(Color.WHITE);
        canvas.drawColor(Color.WHITE);
        int y;
        int x;
        for (int row = 0; row < matrix.length; row++) {
            byte[][] rowArray = matrix[row];

            x = 2*moduleWidth; //left quiet zone
            y = (row + 2) * moduleHeight*moduleWidth; //current row position
            int widthRectangle;

            for (int i = 0; i < rowArray.length; i++) {
                byte[] widths = rowArray[i];

                for (int col = 0; col < widths.length; col++) {
                    widthRectangle = widths[col]*moduleWidth;
                    // Widths alternate bar and space, starting with a bar.
                    if (col % 2 == 0) {
                        paint.setColor(Color.BLACK);
                    } else {
                        paint.setColor(Color.WHITE);
                    }
                    canvas.drawRect(new Rect(x, y+moduleHeight*moduleWidth, x + widthRectangle, y), paint);
                    x += widthRectangle;
                }

                //quiet zone back to white
                paint.setColor(Color.WHITE);
                // Whitens the rest of the band after each cell, and later cells paint over it.
                canvas.drawRect(new Rect(x, y+moduleHeight*moduleWidth, width, y), paint);
            }
            if (compact) {
                paint.setColor(Color.BLACK);
                // x now points past the last cell, so this one-module bar ends the compact row.
                canvas.drawRect(new Rect(x, y+moduleHeight*moduleWidth, x + moduleWidth, y), paint);
            }
        }

        paint.setColor(Color.WHITE);
        canvas.drawRect(new Rect(0, height, width, (matrix.length+2)*moduleHeight*moduleWidth), paint);

        return bitmap;
    }
}

package com.evnerio.render;

import java.math.BigInteger;
import java.util.Arrays;

import com.google.zxing.pdf417.PDF417Common;

/**
 * PDF417 codewords: numeric or byte compaction of the data, Reed-Solomon error codewords over GF(929), and
 * the bar and space widths of a codeword in the cluster of its row.
 */
class CodewordEncoder {

    static final byte[] startPattern = {8, 1, 1, 1, 1, 1, 1, 3};
    static final byte[] stopPattern = {7, 1, 1, 3, 1, 1, 1, 2, 1};

    // 17-module patterns by cluster (row % 3) and codeword, taken from zxing's symbol table.
    private static final int[][] PATTERNS = new int[3][929];
    private static final BigInteger NINE_HUNDRED = BigInteger.valueOf(900);

    static {
        for (int symbol : PDF417Common.SYMBOL_TABLE) {
            byte[] w = widths(symbol);
            int cluster = (w[0] - w[2] + w[4] - w[6] + 9) % 9 / 3;
            PATTERNS[cluster][PDF417Common.getCodeword(symbol)] = symbol;
        }
    }

    static byte[] barWidths(int row, int codeword) {
        return widths(PATTERNS[row % 3][codeword]);
    }

    private static byte[] widths(int symbol) {
        byte[] w = new byte[8];
        int i = 0;
        for (int bit = 16; bit >= 0; bit--) {
            w[i]++;
            if (bit > 0 && ((symbol >> bit) & 1) != ((symbol >> (bit - 1)) & 1)) {
                i++;
            }
        }
        return w;
    }

    /**
     * Digits only: numeric compaction (902), each 44 digits with a leading 1 written in base 900.
     * Otherwise byte compaction: 924 when the length is a multiple of 6, else 901; each 6 bytes
     * become 5 base-900 codewords and the bytes left over one codeword each.
     */
    static int[] encodeData(byte[] bytes) {
        int[] ret = new int[bytes.length + 1];
        int pos = 0;
        String text = new String(bytes);
        if (text.matches("[0-9]+")) {
            ret[pos++] = 902;
            int[] group = new int[15];
            for (int i = 0; i < text.length(); i += 44) {
                BigInteger v = new BigInteger("1" + text.substring(i, Math.min(i + 44, text.length())));
                int n = 0;
                while (v.signum() > 0) {
                    group[n++] = v.mod(NINE_HUNDRED).intValue();
                    v = v.divide(NINE_HUNDRED);
                }
                while (n > 0) {
                    ret[pos++] = group[--n];
                }
            }
            return Arrays.copyOf(ret, pos);
        }
        int full = bytes.length / 6 * 6;
        ret[pos++] = bytes.length % 6 == 0 ? 924 : 901;
        for (int i = 0; i < full; i += 6) {
            long v = 0;
            for (int j = 0; j < 6; j++) {
                v = (v << 8) | (bytes[i + j] & 0xff);
            }
            for (int j = 4; j >= 0; j--) {
                ret[pos + j] = (int) (v % 900);
                v /= 900;
            }
            pos += 5;
        }
        for (int i = full; i < bytes.length; i++) {
            ret[pos++] = bytes[i] & 0xff;
        }
        return Arrays.copyOf(ret, pos);
    }

    /**
     * Error codewords for the level: the remainder of data * x^k by the generator
     * (x - 3)(x - 3^2)...(x - 3^k), k = 2 << level, negated.
     */
    static int[] errorCorrection(int[] codewords, ErrorLevel errorLevel) {
        int k = errorLevel.capacity();
        // g[i] is the coefficient of x^i
        int[] g = new int[k + 1];
        g[0] = 1;
        int p = 1;
        for (int i = 1; i <= k; i++) {
            p = p * 3 % 929;
            for (int j = i; j > 0; j--) {
                g[j] = (g[j - 1] + (929 - p) * g[j]) % 929;
            }
            g[0] = (929 - p) * g[0] % 929;
        }
        // e[j] is the coefficient of x^(k-1-j)
        int[] e = new int[k];
        for (int d : codewords) {
            int t = (d + e[0]) % 929;
            for (int j = 0; j < k - 1; j++) {
                e[j] = (e[j + 1] + 929 - t * g[k - 1 - j] % 929) % 929;
            }
            e[k - 1] = (929 - t * g[0] % 929) % 929;
        }
        for (int j = 0; j < k; j++) {
            e[j] = (929 - e[j]) % 929;
        }
        return e;
    }
}

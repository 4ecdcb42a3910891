/*
 * Reads the stage width and height in pixels from a SWF file header. After the 8-byte header, an
 * FWS body is read as it is and a CWS body is read through zlib inflation. The frame RECT is then
 * unpacked bit by bit from the bytes that follow.
 */
package com.flashgame.promo.swf;

import java.io.DataInputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.zip.InflaterInputStream;

/**
 * Reads a SWF's stage size from its header: the frame RECT, in twips.
 */
public class SwfSizeReader {
	/** {width, height} in pixels, for a plain (FWS) or zlib (CWS) SWF. */
	public static int[] readSize(String path) throws IOException {
		try (DataInputStream file = new DataInputStream(new FileInputStream(path))) {
			byte[] header = new byte[8];
			file.readFully(header);
			String signature = new String(header, 0, 3, "ISO-8859-1");
			InputStream body;
			if (signature.equals("FWS")) {
				body = file;
			} else if (signature.equals("CWS")) {
				body = new InflaterInputStream(file);
			} else {
				throw new IOException("Not a SWF: " + path);
			}
			// The RECT: 5 bits giving the field size n, then xMin, xMax, yMin and yMax in n bits each.
			DataInputStream in = new DataInputStream(body);
			byte[] rect = new byte[17];
			in.readFully(rect, 0, 1);
			int bits = (rect[0] & 0xff) >> 3;
			// Reads only the bytes that the RECT occupies: with bits = 15 it is 5 + 60 = 65 bits,
			// or 9 bytes, and the byte already read leaves 8.
			in.readFully(rect, 1, (5 + 4 * bits + 7) / 8 - 1);
			int[] fields = new int[4];
			for (int i = 0; i < 4; i++) {
				for (int b = 0; b < bits; b++) {
					int at = 5 + i * bits + b;
					fields[i] = (fields[i] << 1) | ((rect[at / 8] >> (7 - at % 8)) & 1);
				}
				// Sign-extends each field from bits wide to 32 bits, since RECT values are signed.
				fields[i] = fields[i] << (32 - bits) >> (32 - bits);
			}
			// Twips are twentieths of a pixel, so xMin 0 and xMax 11000 give a width of 550.
			return new int[] {(fields[1] - fields[0]) / 20, (fields[3] - fields[2]) / 20};
		}
	}
}

/*
 * The constructor does all the decoding. It walks the byte array once with the pos cursor, paints
 * each frame onto one screen buffer and stores a copy after every frame. moreFrames, decodeImage
 * and nextFrame then step a cursor through the stored copies, and decodeImage must only be called
 * while moreFrames is true. Input that is too short or lacks the GIF signature leaves no frames
 * and a zero size.
 */
package com.solmeza.util;

import java.util.ArrayList;
import java.util.List;

import android.graphics.Bitmap;

/**
 * Reads the frames of a GIF (despite its name it decodes): each frame is drawn over the one
 * before it on the logical screen, and handed out in order as a Bitmap.
 */
public class GIFEncoder {
	private final byte[] data;
	private int pos;
	private int width, height;
	private final List<int[]> frames = new ArrayList<int[]>();
	private int current;

	public GIFEncoder(byte[] gif) {
		data = gif;
		// 13 bytes is the 6-byte header plus the 7-byte logical screen descriptor.
		if (gif.length < 13 || gif[0] != 'G' || gif[1] != 'I' || gif[2] != 'F') {
			return;
		}
		pos = 6;
		width = readShort();
		height = readShort();
		int flags = read();
		// Skips the background colour index and the aspect byte.
		pos += 2;
		// Bit 7 marks a global table whose size is 2 << n for the low three bits n: n=0 gives 2
		// colours, n=7 gives 256.
		int[] globalTable = (flags & 0x80) != 0 ? readColorTable(2 << (flags & 7)) : null;
		int[] screen = new int[width * height];
		// Set by the 0xF9 extension, applied to the next frame only, then reset.
		int transparent = -1;
		while (pos < data.length) {
			int block = read();
			if (block == 0x21) {
				int label = read();
				if (label == 0xF9) {
					// Reads block size, packed flags, a two-byte field that is skipped, the
					// transparent index and the terminator; bit 0 of packed turns transparency on.
					read();
					int packed = read();
					pos += 2;
					int index = read();
					transparent = (packed & 1) != 0 ? index : -1;
					read();
				} else {
					skipBlocks();
				}
			} else if (block == 0x2C) {
				readFrame(screen, globalTable, transparent);
				// Cloned so later frames, painting on the same buffer, leave stored frames
				// unchanged.
				frames.add(screen.clone());
				transparent = -1;
			} else {
				// Any other byte, including -1 at the end of the data, stops reading.
				break;
			}
		}
	}

	private void readFrame(int[] screen, int[] globalTable, int transparent) {
		int x = readShort(), y = readShort(), w = readShort(), h = readShort();
		int flags = read();
		int[] table = (flags & 0x80) != 0 ? readColorTable(2 << (flags & 7)) : globalTable;
		boolean interlaced = (flags & 0x40) != 0;
		// LZW data is read even without a table so that pos moves past it before the early return.
		byte[] pixels = decodeLzw(w * h);
		if (table == null) {
			return;
		}
		int[] passStart = { 0, 4, 2, 1 }, passStep = { 8, 8, 4, 2 };
		int pass = 0, row = 0;
		for (int i = 0; i < h; i++) {
			int line = i;
			if (interlaced) {
				while (row >= h) {
					pass++;
					row = passStart[pass];
				}
				line = row;
				row += passStep[pass];
			}
			int sy = y + line;
			for (int j = 0; j < w; j++) {
				int index = pixels[i * w + j] & 0xFF;
				int sx = x + j;
				// Transparent, out-of-table and off-screen pixels are skipped, leaving the
				// previous frame's pixel showing.
				if (index != transparent && index < table.length && sx < width && sy < height) {
					screen[sy * width + sx] = table[index];
				}
			}
		}
	}

	private byte[] decodeLzw(int count) {
		int minCodeSize = read();
		byte[] out = new byte[count];
		// Clear and end follow the literal codes; minCodeSize 2 gives clear 4, end 5, and the
		// first free code 6.
		int clear = 1 << minCodeSize, end = clear + 1;
		short[] prefix = new short[4096];
		byte[] suffix = new byte[4096];
		// One more than the table so the longest chain plus the extra first byte fits.
		byte[] stack = new byte[4097];
		int codeSize = minCodeSize + 1, available = clear + 2, old = -1, first = 0;
		int bits = 0, datum = 0, n = 0, blockLeft = 0;
		for (int i = 0; i < clear; i++) {
			suffix[i] = (byte) i;
		}
		while (n < count) {
			// Bits accumulate low-first across sub-blocks; a length byte of 0 or -1 ends the frame
			// early, and the pixels not yet written stay 0.
			while (bits < codeSize) {
				if (blockLeft == 0) {
					blockLeft = read();
					if (blockLeft <= 0) {
						return out;
					}
				}
				datum |= read() << bits;
				bits += 8;
				blockLeft--;
			}
			int code = datum & ((1 << codeSize) - 1);
			datum >>= codeSize;
			bits -= codeSize;
			if (code == clear) {
				codeSize = minCodeSize + 1;
				available = clear + 2;
				old = -1;
				continue;
			}
			if (code == end) {
				break;
			}
			// The first code after a clear is a literal and adds no table entry.
			if (old == -1) {
				out[n++] = suffix[code];
				old = code;
				first = code;
				continue;
			}
			int in = code, top = 0;
			// A code not yet in the table stands for old's string plus its first byte, which is
			// pushed here first.
			if (code >= available) {
				stack[top++] = (byte) first;
				code = old;
			}
			// Walks the prefix chain, pushing suffixes so that the string comes out reversed.
			while (code >= clear) {
				stack[top++] = suffix[code];
				code = prefix[code];
			}
			first = suffix[code] & 0xFF;
			stack[top++] = (byte) first;
			if (available < 4096) {
				prefix[available] = (short) old;
				suffix[available] = (byte) first;
				available++;
				// The code width grows when the next free code reaches a power of two, e.g. from 3
				// to 4 bits when available becomes 8, and stops at 12.
				if ((available & ((1 << codeSize) - 1)) == 0 && available < 4096) {
					codeSize++;
				}
			}
			old = in;
			// Pops in reverse, stopping at count so surplus codes are dropped.
			while (top > 0 && n < count) {
				out[n++] = stack[--top];
			}
		}
		// Drains the current sub-block and then the rest, so pos lands on the next block.
		while (blockLeft > 0) {
			read();
			blockLeft--;
		}
		skipBlocks();
		return out;
	}

	private int[] readColorTable(int size) {
		int[] table = new int[size];
		for (int i = 0; i < size; i++) {
			// Each entry is an RGB triple with alpha forced fully opaque.
			table[i] = 0xFF000000 | (read() << 16) | (read() << 8) | read();
		}
		return table;
	}

	private void skipBlocks() {
		int size;
		// Stops at the 0 terminator, or at -1 past the end.
		while ((size = read()) > 0) {
			pos += size;
		}
	}

	private int read() {
		// Past the end this returns -1 instead of throwing, which the loops above use as a stop.
		return pos < data.length ? data[pos++] & 0xFF : -1;
	}

	private int readShort() {
		// Little-endian, as GIF stores 16-bit values.
		return read() | (read() << 8);
	}

	public boolean moreFrames() {
		return current < frames.size();
	}

	public Bitmap decodeImage() {
		// Makes a new Bitmap from the stored pixels on every call.
		return Bitmap.createBitmap(frames.get(current), width, height, Bitmap.Config.ARGB_8888);
	}

	public void nextFrame() {
		current++;
	}

	public void clear() {
		// current is not reset, so moreFrames is false from then on.
		frames.clear();
	}
}

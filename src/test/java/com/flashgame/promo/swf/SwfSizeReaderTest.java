/*
 * Checks that SwfSizeReader.readSize returns {width, height} in pixels for an uncompressed FWS and
 * a compressed CWS header. A file that is not a SWF must throw IOException.
 */
package com.flashgame.promo.swf;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertThrows;

import com.sylelin.GameFiles;

import java.io.File;
import java.io.IOException;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class SwfSizeReaderTest {
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	/**
	 * Saves the bytes to a new uniquely named temporary file and returns its path, since readSize
	 * takes a path.
	 */
	private String write(byte[] data) throws Exception {
		File file = folder.newFile();
		GameFiles.write(file, data);
		return file.getPath();
	}

	@Test
	public void readsPlainAndCompressedSizesAndRefusesOtherFiles() throws Exception {
		assertArrayEquals(new int[] {800, 400}, SwfSizeReader.readSize(write(GameFiles.swf("FWS", 800, 400))));
		assertArrayEquals(new int[] {550, 1200}, SwfSizeReader.readSize(write(GameFiles.swf("CWS", 550, 1200))));
		String other = write("PK not a swf".getBytes());
		assertThrows(IOException.class, () -> SwfSizeReader.readSize(other));
	}
}

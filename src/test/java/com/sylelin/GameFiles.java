package com.sylelin;

import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.jar.JarOutputStream;
import java.util.jar.Manifest;
import java.util.zip.DeflaterOutputStream;
import java.util.zip.ZipEntry;

/** Files and a server that the tests make: a MIDlet jar, and one body served on 127.0.0.1. */
public class GameFiles {
	/**
	 * The extra lines are appended after the fixed MIDlet-1 and profile attributes, and callers
	 * end each one with "\n".
	 */
	public static byte[] midletJar(String extraManifestLines) throws Exception {
		Manifest manifest = new Manifest(new ByteArrayInputStream(("Manifest-Version: 1.0\n"
				+ "MIDlet-1: Demo Game, /icon.png, demo.Main\nMicroEdition-Profile: MIDP-2.0\n"
				+ extraManifestLines).getBytes()));
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		try (JarOutputStream jar = new JarOutputStream(bytes, manifest)) {
			jar.putNextEntry(new ZipEntry("icon.png"));
			// The path is relative to the working directory, so tests must run from the project
			// root. The jar holds only the manifest and icon.png.
			jar.write(Files.readAllBytes(Paths.get("src/main/assets/icon.png")));
		}
		return bytes.toByteArray();
	}

	public static void write(File file, byte[] data) throws Exception {
		// Creates missing folders first, so the file must have a parent path.
		file.getParentFile().mkdirs();
		try (OutputStream out = new FileOutputStream(file)) {
			out.write(data);
		}
	}

	/** A SWF header of the given signature (FWS or CWS) whose frame is width x height pixels. */
	public static byte[] swf(String signature, int width, int height) throws Exception {
		// This is the SWF RECT: its first 5 bits give the field size (16). Then come Xmin, Xmax,
		// Ymin and Ymax in twips of 1/20 pixel, so 800 px becomes 16000.
		StringBuilder bits = new StringBuilder("10000"); // 16-bit fields
		for (int twips : new int[] {0, width * 20, 0, height * 20}) {
			// Left-pads each value to 16 binary digits. A value of 65536 twips or more (3277 px or
			// more) would overflow the field and shift all following bits.
			bits.append(String.format("%16s", Integer.toBinaryString(twips)).replace(' ', '0'));
		}
		// Now 5+64+7 = 76 bits. Only the 9 whole bytes (72 bits) are converted. The 4 zero bytes
		// added after them fill the frame rate and frame count.
		bits.append("0000000");
		byte[] body = new byte[bits.length() / 8 + 4];
		for (int i = 0; i < bits.length() / 8; i++) {
			body[i] = (byte) Integer.parseInt(bits.substring(i * 8, i * 8 + 8), 2);
		}
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		out.writeBytes(signature.getBytes());
		// Version 10 is followed by the 4-byte little-endian file length: body plus 8 header
		// bytes, so 13+8 = 21. Only the low byte is set, so body+8 must stay below 256. For CWS it
		// is the uncompressed length.
		out.writeBytes(new byte[] {10, (byte) (body.length + 8), 0, 0, 0});
		if (signature.equals("CWS")) {
			// finish() writes the rest of the zlib stream into out without closing it, so
			// toByteArray still sees everything.
			DeflaterOutputStream deflated = new DeflaterOutputStream(out);
			deflated.write(body, 0, body.length);
			deflated.finish();
		} else {
			out.writeBytes(body);
		}
		return out.toByteArray();
	}

	/** Serves body at every path; its port is server.getAddress().getPort(). */
	public static HttpServer serve(byte[] body) throws Exception {
		// Port 0 takes a free port, and backlog 0 uses the system default. The server runs on its
		// own thread until stop.
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", exchange -> {
			exchange.sendResponseHeaders(200, body.length);
			exchange.getResponseBody().write(body);
			exchange.close();
		});
		server.start();
		return server;
	}
}

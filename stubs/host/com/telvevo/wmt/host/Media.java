/*
 * Host side, not app code: part of the backend stand-in. Makes the files the stand-in serves
 * besides the API: placeholder images (PNG, or GIF for .gif names) in a colour taken from the
 * file name, short WAV tones for audio lessons, and small HTML pages for the web views.
 */
package com.telvevo.wmt.host;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;

import javax.imageio.ImageIO;

final class Media {

    private static final byte[] WAV = tone();

    private Media() {
    }

    /** A 160x120 image: a solid colour from the name's hash with a darker frame. */
    static byte[] image(String name, String format) {
        BufferedImage img = new BufferedImage(160, 120, BufferedImage.TYPE_INT_RGB);
        Color fill = Color.getHSBColor((name.hashCode() & 0xff) / 255f, 0.45f, 0.9f);
        Graphics2D g = img.createGraphics();
        g.setColor(fill.darker());
        g.fillRect(0, 0, 160, 120);
        g.setColor(fill);
        g.fillRect(6, 6, 148, 108);
        g.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            ImageIO.write(img, format, out);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        return out.toByteArray();
    }

    /** Three seconds of a quiet 440 Hz tone: 8 kHz, 16-bit, mono PCM (one array, shared: callers only write it out). */
    static byte[] wav() {
        return WAV;
    }

    private static byte[] tone() {
        int rate = 8000, samples = rate * 3, size = samples * 2;
        byte[] b = new byte[44 + size];
        put(b, 0, "RIFF");
        le(b, 4, 36 + size, 4);
        put(b, 8, "WAVEfmt ");
        le(b, 16, 16, 4);
        le(b, 20, 1, 2);
        le(b, 22, 1, 2);
        le(b, 24, rate, 4);
        le(b, 28, rate * 2, 4);
        le(b, 32, 2, 2);
        le(b, 34, 16, 2);
        put(b, 36, "data");
        le(b, 40, size, 4);
        for (int i = 0; i < samples; i++) {
            le(b, 44 + 2 * i, (int) (3000 * Math.sin(2 * Math.PI * 440 * i / rate)), 2);
        }
        return b;
    }

    static byte[] html(String title, String body) {
        String page = "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + title
                + "</title></head><body><h3>" + title + "</h3>" + body + "</body></html>";
        return page.getBytes(StandardCharsets.UTF_8);
    }

    /** The content type of an uploaded image, from its first bytes. */
    static String imageType(byte[] b) {
        if (b.length > 3 && (b[0] & 0xff) == 0x89 && b[1] == 'P') return "image/png";
        if (b.length > 2 && (b[0] & 0xff) == 0xff && (b[1] & 0xff) == 0xd8) return "image/jpeg";
        return "application/octet-stream";
    }

    private static void put(byte[] b, int at, String s) {
        System.arraycopy(s.getBytes(StandardCharsets.US_ASCII), 0, b, at, s.length());
    }

    private static void le(byte[] b, int at, int v, int n) {
        for (int i = 0; i < n; i++) b[at + i] = (byte) (v >> (8 * i));
    }
}

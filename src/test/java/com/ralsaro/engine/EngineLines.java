/*
 * Swaps System.out for a stream that copies each byte to the previous console and to a buffer.
 * Tests read back only lines starting with "engine: ", with that prefix removed. capture must come
 * before the output of interest, and clear empties the buffer.
 */
package com.ralsaro.engine;

import java.io.OutputStream;
import java.io.PrintStream;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.fail;

/** Captures the lines that the native engine's stand-in prints, and still shows them. */
final class EngineLines extends OutputStream {
    private static final String PREFIX = "engine: ";
    private final PrintStream console = System.out;
    private final StringBuffer text = new StringBuffer();

    static EngineLines capture() {
        EngineLines lines = new EngineLines();
        System.setOut(new PrintStream(lines, true));
        return lines;
    }

    @Override
    public void write(int b) {
        console.write(b);
        // Each byte becomes one char, so only single-byte text is rebuilt exactly; StringBuffer is
        // synchronized for writes from other threads.
        text.append((char) b);
    }

    List<String> lines() {
        List<String> lines = new ArrayList<>();
        for (String line : text.toString().split("\n")) {
            if (line.startsWith(PREFIX)) lines.add(line.substring(PREFIX.length()));
        }
        return lines;
    }

    List<String> lines(String prefix) {
        return lines().stream().filter(line -> line.startsWith(prefix)).toList();
    }

    /** Waits for a line printed on another thread, such as the GL thread. */
    void await(String line) throws InterruptedException {
        // Polls up to 100 times at 50 ms each, about 5 s, before failing.
        for (int i = 0; i < 100 && !lines().contains(line); i++) Thread.sleep(50);
        if (!lines().contains(line)) fail("engine never printed " + line + " in " + lines());
    }

    void clear() {
        text.setLength(0);
    }
}

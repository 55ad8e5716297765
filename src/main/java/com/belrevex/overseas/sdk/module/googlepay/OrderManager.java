/*
 * Keeps purchases that await server confirmation across runs. readFailedOrderArgs loads each line
 * of the file into a Vector, and saveFailedOrderArgs appends one entry to that Vector and rewrites
 * the whole file from it. A missing file reads as empty, and IO errors are logged and swallowed.
 */
package com.belrevex.overseas.sdk.module.googlepay;

import com.belrevex.overseas.sdk.util.LogUtil;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.Writer;
import java.util.Vector;

/**
 * The file of purchases the server has not confirmed yet: one "payload||json||signature" a line.
 */
public class OrderManager {
    public static Vector<String> readFailedOrderArgs(String path) {
        Vector<String> orders = new Vector<>();
        if (new File(path).exists()) {
            try (BufferedReader reader = new BufferedReader(new FileReader(path))) {
                // Lines keep their order, and an empty file gives an empty Vector.
                for (String line = reader.readLine(); line != null; line = reader.readLine()) {
                    orders.add(line);
                }
            } catch (IOException e) {
                LogUtil.e(e);
            }
        }
        return orders;
    }

    public static void saveFailedOrderArgs(String path, String payload, String json, String sig, Vector<String> orders) {
        // The new entry is also added to the caller's Vector, so that Vector stays in step with
        // the file.
        orders.add(payload + "||" + json + "||" + sig);
        // The file is rewritten from the whole Vector, so pass the Vector read earlier; otherwise
        // entries already on disk are dropped.
        saveFailedOrder(path, orders);
    }

    /**
     * Synchronized on the class, so two saves don't interleave their writes. FileWriter empties
     * the file before the loop writes each entry with a trailing newline.
     */
    public static synchronized void saveFailedOrder(String path, Vector<String> orders) {
        try (Writer writer = new FileWriter(path)) {
            for (String order : orders) {
                writer.write(order + "\n");
            }
        } catch (IOException e) {
            LogUtil.e(e);
        }
    }
}

/*
 * Reads a resource holding a short count followed by modified UTF-8 strings, and returns them as
 * an array sized by that count.
 */
package app.font;

import java.io.DataInputStream;
import java.io.EOFException;

/** @noinspection CallToPrintStackTrace*/
public final class StringTableReader {
    public final String[] readStringTable(String fileName) {
        try {
            DataInputStream dis = new DataInputStream(this.getClass().getResourceAsStream(fileName));
            short count = dis.readShort();
            String[] strings = new String[count];

            // Reading stops only at end of stream. Fewer strings leave trailing nulls; more
            // strings than the count throw an index error that the outer catch turns into a null
            // result.
            for (int i = 0; ; i++) {
                try {
                    String line = dis.readUTF();
                    strings[i] = line;
                } catch (EOFException eof) {
                    dis.close();
                    return strings;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }
}

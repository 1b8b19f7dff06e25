/*
 * Reads an entire input stream into a list of text lines and closes the stream when done. Lines
 * are kept whole, so no comma splitting or quoting is applied despite the class name.
 */
package com.dalbero.helper;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

public class CSVFile {

    private static final String LOG_TAG = "CSVFile";

    /**
     * Held until read() is called, which consumes it and closes it, so each instance can be read
     * only once.
     */
    InputStream inputStream;

    public CSVFile(InputStream inputStream){
        this.inputStream = inputStream;
    }

    public List<String> read(){
        List<String> resultList = new ArrayList<String>();
        // Decodes bytes with the platform default charset; an empty stream yields an empty list.
        BufferedReader br = new BufferedReader(new InputStreamReader(inputStream));
        try {
            String csvLine;
            while ((csvLine = br.readLine()) != null) {
                resultList.add(csvLine);
            }
        }
        catch (IOException ex) {
            // Checked read errors are rethrown unchecked, so callers need no try block.
            throw new RuntimeException("Error in reading CSV file: "+ex);
        }
        finally {
            try {
                // Runs whether or not reading failed, so the stream is always closed.
                inputStream.close();
            }
            catch (IOException e) {
                throw new RuntimeException("Error while closing input stream: "+e);
            }
        }
        return resultList;
    }


}

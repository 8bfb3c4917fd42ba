/*
 * Wraps a string in an immutable value; of builds one, and derive ignores the current value and
 * wraps extItem alone.
 */
package com.velvinor.reader.zlibrary.core.text;

public class TextValue {

    public final String value;

    protected TextValue(String value){
        this.value = value;
    }

    public static TextValue of(String line) {

        return new TextValue(line);
    }

    public String getValue(){
        return  value;
    }

    public TextValue derive(String extItem) {

        return of(extItem);
    }
}

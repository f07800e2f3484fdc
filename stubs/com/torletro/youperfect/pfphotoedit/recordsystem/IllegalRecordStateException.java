// Stand-in for the GL photo editor's record system: a feature room was left that was not entered,
// or entered twice.
package com.torletro.youperfect.pfphotoedit.recordsystem;

public class IllegalRecordStateException extends IllegalStateException {

    public IllegalRecordStateException(String message) {
        super(message);
    }
}

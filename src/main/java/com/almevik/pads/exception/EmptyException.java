/*
 * Checked exception that carries only a message, which it passes unchanged to Exception.
 */
package com.almevik.pads.exception;

public class EmptyException extends Exception {
    public EmptyException(String messsage){
        super(messsage);
    }
}

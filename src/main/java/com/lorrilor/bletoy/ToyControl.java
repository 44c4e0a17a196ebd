package com.lorrilor.bletoy;

/**
 * Value changes plus open and close notifications, and an isOpen query.
 */
public interface ToyControl {
    void setMode(int mode);

    void open();

    void close();

    boolean isOpen();
}

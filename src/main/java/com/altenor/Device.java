package com.altenor;

/**
 * Type of the unused "device" field that many report screens declare. Nothing assigns or reads
 * it; the reader's data lives in BT_device (altenor_appDelegate.rootApp.getRootDevice()).
 */
public class Device {
}

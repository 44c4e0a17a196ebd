/*
 * Empty final class; it declares no members and holds nothing to read.
 */
package com.lorrilor.bletoy;

public final class ResourceIds {}

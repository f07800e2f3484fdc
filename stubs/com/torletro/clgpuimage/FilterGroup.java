/*
 * Stand-in for the native engine's output filter group (the host's library, not here): the
 * preview's group of filters, as the skin-care cameras name it; it renders nothing.
 */
package com.torletro.clgpuimage;

public class FilterGroup extends CLFilterGroup {
}

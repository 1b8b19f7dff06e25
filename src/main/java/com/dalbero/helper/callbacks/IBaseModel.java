/*
 * Models implement this to report their view type as a string.
 */
package com.dalbero.helper.callbacks;

public interface IBaseModel {
    String getBaseViewType();
}

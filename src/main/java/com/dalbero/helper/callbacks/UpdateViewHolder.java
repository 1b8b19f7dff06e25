/*
 * Receives an IBaseModel so the implementer can update a view holder.
 */
package com.dalbero.helper.callbacks;

public interface UpdateViewHolder {
    public void updateViewHolder(IBaseModel baseViewHolder);
}

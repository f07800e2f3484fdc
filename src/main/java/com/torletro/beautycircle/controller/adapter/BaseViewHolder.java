package com.torletro.beautycircle.controller.adapter;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/** The view holder that the app's adapters build on. */
public class BaseViewHolder extends RecyclerView.ViewHolder {
    public BaseViewHolder(View itemView) {
        super(itemView);
    }
}

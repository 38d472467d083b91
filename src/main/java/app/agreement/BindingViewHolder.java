package app.agreement;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.ButterKnife;

/**
 * Row holder whose fields are bound from its view by the generated ViewBinding of its class.
 */
public class BindingViewHolder extends RecyclerView.ViewHolder {

    public BindingViewHolder(View itemView) {
        super(itemView);
        ButterKnife.bind(this, itemView);
    }
}

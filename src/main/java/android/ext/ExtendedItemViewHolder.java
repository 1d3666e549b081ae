package android.ext;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.crypto.NPFog;

class ExtendedItemViewHolder extends ListItemViewHolder {
    final TextView nameView;
    final ImageView iconView;
    final TextView infoView;
    final LinearLayout extraLayout;
    
    ExtendedItemViewHolder(View view, ClickHandler handler) {
        super(view, handler);
        
        this.nameView = (TextView)view.findViewById(NPFog.d(2131231562));
        this.extraLayout = (LinearLayout)view.findViewById(NPFog.d(2131231563));
        this.infoView = (TextView)view.findViewById(NPFog.d(2131231564));
        this.iconView = Config.tintIcon((ImageView)view.findViewById(NPFog.d(2131231566)));
        
        final ImageView ic = this.iconView;
        
        // Register the shared listener to this icon view.
        ic.setOnClickListener(handler);
        ic.setOnLongClickListener(handler);
    }
}

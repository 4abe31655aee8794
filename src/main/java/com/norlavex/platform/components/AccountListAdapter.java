/*
 * Binds a list of saved account entries to list rows, showing an icon for each entry's account
 * type and its decrypted display name. Each entry is a Map read by key. Row views are recycled
 * through a holder kept in the view tag. The display text is decrypted with the key from the
 * shared policy config.
 */
package com.norlavex.platform.components;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.norlavex.platform.utils.ResourceUtil;

import java.util.List;
import java.util.Map;

public final class AccountListAdapter extends BaseAdapter {

    private Context context;
    /**
     * Raw list whose elements getView casts to Map; each needs an "accountType" value whose text
     * is an integer and a "showAccount" value holding hex ciphertext.
     */
    private List accountList;

    public AccountListAdapter(final Context context, final List accountList) {
        this.context = context;
        this.accountList = accountList;
    }

    @Override
    public final int getCount() {
        return accountList.size();
    }

    @Override
    public final Object getItem(final int position) {
        return accountList.get(position);
    }

    @Override
    public final long getItemId(final int position) {
        return position;
    }

    @Override
    public final View getView(final int position, final View convertView, final ViewGroup parent) {
        ViewHolder holder;
        View finalView;
        // A null convertView means no row is free for reuse, so a new row is inflated and its two
        // child views are looked up once and cached in the holder tag for later calls.
        if (convertView == null) {
            holder = new ViewHolder(this);
            finalView = LayoutInflater
                    .from(context)
                    .inflate(ResourceUtil.getLayoutId(context, "egls_agp_alreadylogin_accountlistitem"), null);
            holder.text = (TextView) finalView.findViewById(ResourceUtil.getViewId(context, "tv_alreadylogin_accountlistitem_account"));
            holder.icon = (ImageView) finalView.findViewById(ResourceUtil.getViewId(context, "iv_alreadylogin_accountlistitem_icon"));
            finalView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
            finalView = convertView;
        }
        // The stored type is compared with AccountType ordinals, so for example "2" selects the
        // GooglePlus branch; a value outside 0 to 3 matches no branch and sets no icon.
        int accountType = Integer.parseInt(((Map) accountList.get(position)).get("accountType").toString());
        if (accountType == AccountType.Quick.ordinal()) {
            holder.icon.setImageResource(ResourceUtil.getDrawableId(context, "kr_76"));
        } else if (accountType == AccountType.EGLS.ordinal()) {
            holder.icon.setImageResource(ResourceUtil.getDrawableId(context, "kr_75"));
        } else if (accountType == AccountType.GooglePlus.ordinal()) {
            holder.icon.setImageResource(ResourceUtil.getDrawableId(context, "kr_70_1"));
        } else if (accountType == AccountType.Facebook.ordinal()) {
            holder.icon.setImageResource(ResourceUtil.getDrawableId(context, "kr_69"));
        }
        // When decryption fails, decrypt returns its input, so the stored string is shown as is.
        holder.text.setText(PermissionHelper.decrypt(AGPHelper.getInstance().getPolicyConfig().getEncryptKey(), ((Map) accountList.get(position)).get("showAccount").toString()));
        return finalView;
    }

}

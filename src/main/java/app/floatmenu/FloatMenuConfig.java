/*
 * Holds, in final fields, what FloatMenu.openMenu reads: the entries handed to the pager's
 * adapter, the click listener set on that adapter, and the hint, which is shown only when not
 * empty.
 */
package app.floatmenu;

import com.norvinor.sdk.adapter.AiwuSdkUserCenterOperationAdapter;
import com.norvinor.sdk.model.UserCenterOperationEntity;

import java.util.List;

/**
 * What the float menu shows: its entries, the hint under them and who hears an entry click.
 */
public class FloatMenuConfig {
    private final List<UserCenterOperationEntity> entries;
    private final String hint;
    private final AiwuSdkUserCenterOperationAdapter.OnItemClickListener listener;

    public FloatMenuConfig(List<UserCenterOperationEntity> entries, String hint, AiwuSdkUserCenterOperationAdapter.OnItemClickListener listener) {
        // The list is stored as given, not copied.
        this.entries = entries;
        this.hint = hint;
        this.listener = listener;
    }

    public List<UserCenterOperationEntity> getEntries() {
        return entries;
    }

    public String getHint() {
        return hint;
    }

    public AiwuSdkUserCenterOperationAdapter.OnItemClickListener getListener() {
        return listener;
    }
}

/*
 * Robolectric tests for the data-binding mapper: inflating a layout checks its root view's tag,
 * and the mapper turns layout tags into layout ids and binding ids into names.
 */
package android.databinding;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.fentalio.dqt.R;
import com.fentalio.dqt.databinding.DialogChooseDeviceItemBinding;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DataBinderMapperImplTest {

    /** Inflates dialog_choose_device_item via DataBindingUtil, its root tagged tag. */
    private static ViewDataBinding inflate(Object tag) {
        Context context = RuntimeEnvironment.getApplication();
        // A cloned inflater is used because a factory can be set only once per inflater.
        LayoutInflater inflater = LayoutInflater.from(context).cloneInContext(context);
        // Every LinearLayout gets the given tag, so each test controls the tag the binder reads on
        // the root; returning null for other names lets the inflater create them itself.
        inflater.setFactory((name, c, attrs) -> {
            View root = new LinearLayout(c, attrs);
            root.setTag(tag);
            return "LinearLayout".equals(name) ? root : null;
        });
        return DataBindingUtil.inflate(inflater, R.layout.dialog_choose_device_item, null, false);
    }

    @Test
    public void rootTagMustMatchTheLayout() {
        // Only the tag naming this same layout binds; another layout's tag and no tag at all both
        // fail during inflate.
        assertTrue(inflate("layout/dialog_choose_device_item_0") instanceof DialogChooseDeviceItemBinding);
        assertThrows(IllegalArgumentException.class, () -> inflate("layout/dialog_update_0"));
        assertThrows(RuntimeException.class, () -> inflate(null));
    }

    @Test
    public void tagsAndBrIds() {
        DataBinderMapperImpl mapper = new DataBinderMapperImpl();
        // Each registered layout's tag with the _0 suffix maps to its R.layout id.
        assertEquals(R.layout.dialog_signature, mapper.getLayoutId("layout/dialog_signature_0"));
        assertEquals(R.layout.dialog_choose_device_item, mapper.getLayoutId("layout/dialog_choose_device_item_0"));
        assertEquals(R.layout.dialog_update, mapper.getLayoutId("layout/dialog_update_0"));
        assertEquals(R.layout.dialog_choose_device, mapper.getLayoutId("layout/dialog_choose_device_0"));
        // A tag that is not one of the registered strings gives 0, so the lookup has to compare
        // the whole string rather than stop at the hash.
        assertEquals(0, mapper.getLayoutId("layout/dialog_update^O")); // same hash as _0
        // A null tag is expected to give 0 rather than throw.
        assertEquals(0, mapper.getLayoutId(null));
        // Binding id 0 is the _all name; ids with no entry, negative ones included, give null.
        assertEquals("_all", mapper.convertBrIdToString(0));
        assertNull(mapper.convertBrIdToString(1));
        assertNull(mapper.convertBrIdToString(-1));
    }
}

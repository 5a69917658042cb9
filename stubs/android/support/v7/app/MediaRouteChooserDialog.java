// Stand-in for the support mediarouter-v7 MediaRouteChooserDialog: lists the Cast stand-in's
// devices; choosing one starts a Cast session with it and closes the dialog.
package android.support.v7.app;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.google.android.gms.cast.CastDevice;
import com.google.android.gms.cast.framework.CastContext;

import java.util.List;

public class MediaRouteChooserDialog extends AppCompatDialog {
    private List<CastDevice> devices;

    public MediaRouteChooserDialog(Context context) {
        this(context, 0);
    }

    public MediaRouteChooserDialog(Context context, int theme) {
        super(context, theme);
    }

    public ListView getRouteList() {
        return (ListView) findViewById(android.R.id.list);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle("Cast to");
        // Devices come from the Cast context's own list, not from MediaRouter routes matching a
        // selector as in the library.
        devices = CastContext.getSharedInstance(getContext()).getStandInDevices();
        ListView list = new ListView(getContext());
        list.setId(android.R.id.list);
        list.setAdapter(new ArrayAdapter<>(getContext(), android.R.layout.simple_list_item_1, devices));
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                CastContext.getSharedInstance(getContext()).getSessionManager().startSession(devices.get(position));
                dismiss();
            }
        });
        setContentView(list);
    }
}

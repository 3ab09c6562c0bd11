/*
 * Builds the services page in onCreate. It parses the sections from a raw JSON resource with Gson
 * and wraps them in a ServiceAdapter tied to this activity's lifecycle. It then shows them in a
 * one-column grid as the entire content view.
 */
package ir.velsavan.iptv.activity;

import android.os.Bundle;

import androidx.core.app.ComponentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;

import ir.jallavan.services.domain.model.Section;
import ir.jallavan.services.ui.main.NotifyingGridLayoutManager;
import ir.jallavan.services.ui.main.ServiceAdapter;
import ir.rubx.bapp.R;

import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;

/**
 * The services page: the sections from the page's data file, in a grid.
 */
public class MainActivity extends ComponentActivity {
    RecyclerView recyclerView;
    ServiceAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Parsing runs on the main thread at every creation, and malformed JSON makes Gson throw
        // here.
        Section[] sections = new Gson().fromJson(new InputStreamReader(
                getResources().openRawResource(R.raw.services_page), StandardCharsets.UTF_8), Section[].class);
        // This activity serves as both the Context and the LifecycleOwner.
        adapter = new ServiceAdapter(this, this, Arrays.asList(sections));
        NotifyingGridLayoutManager layoutManager = new NotifyingGridLayoutManager(this, 1);
        // The page's video starts once the list has been laid out.
        layoutManager.setLayoutCompletedListener(() -> adapter.startVideo());
        recyclerView = new RecyclerView(this);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);
        setContentView(recyclerView);
    }
}

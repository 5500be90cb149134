/*
 * Shows the four fixed Ludo tables in a list and opens matchmaking for the one tapped. onCreate
 * wires the back button, hides the progress bar, gives the adapter openTable as its click callback
 * and fills it from TABLES. openTable then copies the chosen table's values into the extras of the
 * matchmaking intent.
 */
package com.welvaza.onevibe;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.welvaza.onevibe.databinding.ActivityLudoIntroBinding;

import java.util.Arrays;
import java.util.List;

/**
 * Lists the fixed Ludo tables; tapping one opens matchmaking for it.
 */
public class LudoIntroActivity extends AppCompatActivity {

    /** Table id, entry, prize and players. The server's matchmaking knows the same tables. */
    static final List<LudoTable> TABLES = Arrays.asList(
            new LudoTable(1, 10, 18, 2),
            new LudoTable(2, 20, 36, 2),
            new LudoTable(3, 50, 90, 2),
            new LudoTable(4, 100, 180, 2)
    );

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActivityLudoIntroBinding binding = ActivityLudoIntroBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());

        binding.btnBack.setOnClickListener(v -> finish());
        // The list is built from TABLES in memory, so there is nothing to wait for.
        binding.progress.setVisibility(View.GONE);

        LudoTableAdapter adapter = new LudoTableAdapter(this::openTable);
        binding.rvTables.setLayoutManager(new LinearLayoutManager(this));
        binding.rvTables.setAdapter(adapter);
        adapter.setItems(TABLES);
    }

    private void openTable(LudoTable t) {
        Intent i = new Intent(this, LudoMatchmakingActivity.class);
        // LudoTest reads table_id and players back as ints and entry_amount and win_amount as
        // doubles, so the extra types have to stay as they are.
        i.putExtra("table_id", t.id);
        i.putExtra("entry_amount", t.entry);
        i.putExtra("win_amount", t.win);
        i.putExtra("players", t.players);
        startActivity(i);
    }
}

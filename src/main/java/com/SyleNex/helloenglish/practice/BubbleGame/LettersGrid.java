package com.SyleNex.helloenglish.practice.BubbleGame;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.GridView;

import com.SyleNex.app.CAActivity;

/**
 * The letters menu of the bubble game (opened from GameTypes): a grid of the letters a to z; a
 * tap plays the bubble game of that letter.
 */
public class LettersGrid extends CAActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final String[] letters = new String[26];
        for (int i = 0; i < 26; i++) {
            letters[i] = String.valueOf((char) ('a' + i));
        }
        GridView grid = new GridView(this);
        grid.setNumColumns(6);
        grid.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, letters));
        grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(LettersGrid.this, BubbleGame.class);
                intent.putExtra("drawable_char", letters[position].charAt(0));
                startActivity(intent);
            }
        });
        setContentView(grid);
    }
}

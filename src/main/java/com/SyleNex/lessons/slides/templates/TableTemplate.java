/*
 * Builds a table slide from JSON and keeps its tables across state saves. getTemplate turns each
 * JSON table object into a Table of heading Text items and Row items, then hands the list and
 * slide id to the constructor. The list is written to the saved-state bundle under "tablesT" and
 * read back from the same key. slideIsVisible passes the list to updateTables each time the slide
 * shows.
 */
package com.SyleNex.lessons.slides.templates;

import android.annotation.SuppressLint;
import android.os.Bundle;

import com.SyleNex.lessons.slides.base.TableSlide;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TableTemplate extends TableSlide {
    public ArrayList<Table> tables2;


    public TableTemplate(){

    }

    /**
     * A missing "headings" or "rows" key, or an entry that is not an object, throws JSONException
     * and no template is returned. An empty input array yields a template with no tables.
     */
    public static TableTemplate getTemplate(JSONArray jsonTables, String slideId) throws JSONException{
        ArrayList<Table> tables = new ArrayList<>();
        for (int i = 0; i < jsonTables.length(); i++) {
            JSONObject jsonObject = jsonTables.getJSONObject(i);

            ArrayList<TableSlide.Text> headings = new ArrayList<>();
            JSONArray jsonArray = jsonObject.getJSONArray("headings");
            for (int j = 0; j < jsonArray.length(); j++) {
                headings.add(new Text(jsonArray.getJSONObject(j)));
            }

            ArrayList<TableSlide.Row> rows = new ArrayList<>();
            jsonArray = jsonObject.getJSONArray("rows");
            for (int j = 0; j < jsonArray.length(); j++) {
                rows.add(new Row(jsonArray.getJSONObject(j)));
            }

            tables.add(new Table(headings, rows));
        }

        return new TableTemplate(tables, slideId);
    }

    @SuppressLint("ValidFragment")
    public TableTemplate(ArrayList<Table> tables, String slideId) {
        this.tables2 = tables;
        this.mslideId = slideId;
    }

    @Override
    public void onRestoreSavedState(Bundle savedInstanceState) {
        super.onRestoreSavedState(savedInstanceState);
        tables2 = savedInstanceState.getParcelableArrayList("tablesT");
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putParcelableArrayList("tablesT", tables2);
    }

    @Override
    public void slideIsVisible() {
        updateTables(tables2, true);
    }
}

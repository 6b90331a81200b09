/*
 * Builds a two-list seat picker. readSections parses the raw xml into two parallel lists, where
 * numbers.get(i) holds the section numbers of types.get(i). The constructor inflates the layout
 * into this view and puts a SectionPickerTypeAdapter on the type list. It puts a
 * SectionPickerNumberAdapter, starting on the first type's numbers, on the number list. Tapping a
 * different type swaps the number adapter's list, which also clears the number selection. getType
 * and getSection read the two current selections back.
 */
package com.belravel.common.android.ui.picker;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.belravel.common.android.xml.Node;
import com.belravel.common.android.xml.NodeFactory;

import java.util.ArrayList;

/**
 * Picker of a seat location in the venue, shown in a dialog: a list of location types (such as
 * the levels of the venue) beside the list of the section numbers of the selected type.
 *
 * The types and numbers come from the raw xml resource RES_RAW_SECTIONS:
 * {@code <Sections><Type Name="Lower Level"><Section>101</Section>...</Type>...</Sections>}. The layout
 * and ids are set by the application at start-up.
 */
public class SectionPicker extends LinearLayout {

    /**
     * The application sets these ids before any picker is built. readSections reads nothing when
     * RES_RAW_SECTIONS is 0, and the constructor inflates RES_LAYOUT_PICKER_VIEW and finds the two
     * lists by id.
     */
    public static int RES_LAYOUT_PICKER_VIEW;
    public static int RES_ID_LIST_TYPE;
    public static int RES_ID_LIST_NUMBER;
    public static int RES_RAW_SECTIONS;

    /**
     * Kept index-aligned with numbers. readSections adds one entry to each list per Type element,
     * so a type's position is also the index of its number list.
     */
    private final ArrayList<String> types = new ArrayList<String>();
    private final ArrayList<ArrayList<String>> numbers = new ArrayList<ArrayList<String>>();

    private SectionPickerTypeAdapter typeAdapter;
    private SectionPickerNumberAdapter numberAdapter;

    public SectionPicker(Context context) {
        this(context, null);
    }

    public SectionPicker(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        // Sections are read before the adapters are made, since both adapters are built on these
        // lists.
        readSections(context);

        inflate(context, RES_LAYOUT_PICKER_VIEW, this);
        ListView typeList = (ListView) findViewById(RES_ID_LIST_TYPE);
        ListView numberList = (ListView) findViewById(RES_ID_LIST_NUMBER);

        typeAdapter = new SectionPickerTypeAdapter(context, types);
        // With no types, the number list starts on an empty list, so it shows nothing and
        // getSection returns the empty string.
        numberAdapter = new SectionPickerNumberAdapter(context, numbers.isEmpty() ? new ArrayList<String>() : numbers.get(0));
        typeList.setAdapter(typeAdapter);
        numberList.setAdapter(numberAdapter);

        typeList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Tapping the type that is already selected returns early, which keeps its chosen
                // number; setNumbers would otherwise clear it.
                if (position == typeAdapter.getSelectedPosition()) return;
                typeAdapter.setSelectedPosition(position);
                // position can index numbers directly because numbers is aligned with types.
                numberAdapter.setNumbers(numbers.get(position));
            }
        });
        numberList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                numberAdapter.setSelectedPosition(position);
            }
        });
    }

    private void readSections(Context context) {
        // A 0 id means it was never set, and the picker is then built with no types.
        if (RES_RAW_SECTIONS == 0) return;
        Node root = NodeFactory.nodeFromRawXmlResource(context, RES_RAW_SECTIONS);
        if (root == null) return;
        for (Node type : root.getChildrenWithName("Type")) {
            ArrayList<String> typeNumbers = new ArrayList<String>();
            for (Node number : type.getChildrenWithName("Section")) {
                // Null or blank Section texts are dropped and the rest are trimmed, so " 101 " is
                // stored as "101".
                if (number.text != null && number.text.trim().length() > 0) {
                    typeNumbers.add(number.text.trim());
                }
            }
            // A Type with no usable Section still gets a type entry, paired with an empty number
            // list, which keeps the two lists aligned.
            types.add(type.getAttributeWithName("Name"));
            numbers.add(typeNumbers);
        }
    }

    /**
     * @return the name of the selected location type; empty when there is none
     */
    public String getType() {
        // getSelectedPosition gives -1 when there are no types, and the range check turns that
        // into the empty string.
        int position = typeAdapter.getSelectedPosition();
        return position >= 0 && position < types.size() ? types.get(position) : "";
    }

    /**
     * @return the selected number of the selected type; empty when none is selected
     */
    public String getSection() {
        String number = numberAdapter.getSelectedNumber();
        return number != null ? number : "";
    }
}

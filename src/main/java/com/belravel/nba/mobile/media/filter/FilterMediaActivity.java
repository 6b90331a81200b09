/*
 * Shows a filtered media feed and lets the user pick filter values and save named presets of them.
 * onCreate reads the intent extras. It loads user presets from the stored account profile,
 * fetching the USER segment when none is stored, or else from a local JSON file, and it restores
 * the last filter selection from a serialized file. The loading base class passes the XML node to
 * loadWithNode, which collects the available filters and suggested presets, and populate then
 * hands them to the display fragment. Fragments call back through search, the filterData helpers,
 * addPreset and removePreset, which all share the filterData map and the presets list; preset
 * changes are written back to the profile segment or the JSON file, and filterData is written
 * again in onDestroy.
 */
package com.belravel.nba.mobile.media.filter;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

import androidx.core.content.ContextCompat;
import androidx.core.graphics.drawable.DrawableCompat;
import androidx.fragment.app.FragmentManager;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.belravel.common.android.loading.LoadingActivity;
import com.belravel.common.android.util.DLog;
import com.belravel.common.android.util.KeyValuePair;
import com.belravel.common.android.util.config.BaseConfig;
import com.belravel.common.android.xml.Node;
import com.belravel.nba.mobile.accounts.BelravelAccountManager;
import com.belravel.nba.mobile.accounts.api.AccountRequestType;
import com.belravel.nba.mobile.accounts.api.base.SSOErrorResponse;
import com.belravel.nba.mobile.media.filter.data.DeepClone;
import com.belravel.nba.mobile.media.filter.data.MediaFilter;
import com.belravel.nba.mobile.media.filter.data.Preset;
import com.belravel.nba.mobile.util.config.Config;
import com.belravel.nba2kleague.R;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FilterMediaActivity extends LoadingActivity
        implements FilterMediaPresetFragment.SearchVideoInterface, FragmentManager.OnBackStackChangedListener, BelravelAccountManager.AccountRequestListener, FilterMediaDisplayFragment.VideoDisplayInterface
{
    /**
     * Available filters parsed from the XML; contains() keeps a reload from adding a filter that
     * equals one already held.
     */
    private ArrayList<MediaFilter> filters;
    /**
     * User's saved presets. The whole list is replaced by parseVideoJson or by the JSON file read.
     * Because a CopyOnWriteArrayList iterator walks a snapshot, addPreset can remove entries
     * inside its for-each loop without a ConcurrentModificationException.
     */
    private CopyOnWriteArrayList<Preset> presets;
    private CopyOnWriteArrayList<Preset> suggestedPresets;
    /**
     * Maps a filter name to its selected values; the LinkedList keeps selection order, which
     * search uses to build the display name.
     */
    private HashMap<String, LinkedList<String>> filterData;

    /**
     * Maps a filter name to its query parameter; filled in loadWithNode and read by
     * getQueryParamForName.
     */
    private HashMap<String, String> nameToQueryParam;

    private FilterMediaPresetFragment videoFilterFragment;

    private MenuItem filterButton;
    private MenuItem presetButton;

    private String mediaPath;

    /**
     * Flipped on each preset button press; hideShowPresetBar receives the value from before the
     * flip, so the first press passes true.
     */
    private boolean shouldShow = true;

    public static final String EXTRA_PATH = "extra filter media path";

    /**
     * Key in the profile's preset JSON object that picks which list of presets this screen reads
     * and writes; taken from EXTRA_PRESET_BUCKET.
     */
    private String presetButcket;
    public static String  EXTRA_TITLE = "submenu activity extra title";

    public static String EXTRA_PRESET_BUCKET = "submenu activity extra presetButcket";

    /**
     * Private-storage file name under which filterData is serialized in onDestroy and read back in
     * onCreate.
     */
    public static final String lastFilterSettings = "last_filter_settings";
    /**
     * Private-storage file holding the presets as a JSON array when the account profile is not
     * used.
     */
    public final String jsonFilename = "preset.json";

    FileOutputStream outputStream;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The extras are read before super.onCreate, so the title, presetButcket and mediaPath are
        // already set when the base class runs.
        if (getIntent() != null)
        {
            Intent bucket = getIntent();
            String title = bucket.getStringExtra(EXTRA_TITLE);
            if (title != null)
                this.setTitle(title);
            presetButcket = bucket.getStringExtra(EXTRA_PRESET_BUCKET);

            if(getIntent().hasExtra(EXTRA_PATH))
                mediaPath = getIntent().getStringExtra(EXTRA_PATH);
        }

        super.onCreate(savedInstanceState);

        filters = new ArrayList<>();
        suggestedPresets = new CopyOnWriteArrayList<>();
        // Starts empty so filterData is never null when the settings file below is missing or
        // unreadable.
        filterData = new HashMap<>();
        nameToQueryParam = new HashMap<>();


        // Presets come from the account profile when YC_ACCOUNT_ENABLED is set and
        // Config.isAFLApp() is false; otherwise they come from jsonFilename.
        if (BelravelAccountManager.YC_ACCOUNT_ENABLED && !Config.isAFLApp())
        {
            // A stored, non-empty preset string is parsed now. Otherwise the USER segment is
            // requested with this activity as listener, and onSuccess parses it later; until then
            // presets stays null and gets the empty list below.
            if (BelravelAccountManager.getStoredUserProfile() != null && BelravelAccountManager.getStoredUserProfile().getVideoFilterPresets() != null && !BelravelAccountManager.getStoredUserProfile().getVideoFilterPresets().isEmpty())
            {
                parseVideoJson(presetButcket);
            }
            else
            {
                DLog.v("JSON", "calling get profile seg");
                BelravelAccountManager.getProfileSegment("USER",this);
            }
        }
        else
        {
            // The file is read line by line and the lines are joined without breaks, which leaves
            // the JSON unchanged. A missing file throws FileNotFoundException, an IOException, so
            // presets stays null.
            try {
                FileInputStream fis = this.openFileInput(jsonFilename);
                InputStreamReader isr = new InputStreamReader(fis);
                BufferedReader bufferedreader = new BufferedReader(isr);
                StringBuilder sb = new StringBuilder();
                String line;
                while((line = bufferedreader.readLine()) != null) {
                    sb.append(line);
                }
                String mJsonResponse = sb.toString();

                Gson gson = new Gson();

                // The anonymous TypeToken subclass keeps the generic type, so Gson builds a
                // CopyOnWriteArrayList of Preset rather than a list of maps.
                Type listtype = new TypeToken<CopyOnWriteArrayList<Preset>>(){}.getType();

                presets = gson.fromJson(mJsonResponse, listtype);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }


        // Restores the map written in onDestroy. If the file is absent or its classes cannot be
        // read, the empty map created above stays.
        try{
            FileInputStream fis = this.openFileInput(lastFilterSettings);
            ObjectInputStream ois = new ObjectInputStream(fis);
            this.filterData = (HashMap<String, LinkedList<String>>) ois.readObject();

            ois.close();
            fis.close();

        } catch (IOException | ClassNotFoundException e) {
            e.printStackTrace();
        }

        // Guarantees a non-null list before it is handed to the display fragment and used by
        // addPreset and removePreset.
        if(presets == null)
        {
            presets = new CopyOnWriteArrayList<>();
        }
        getSupportFragmentManager().addOnBackStackChangedListener(this);
        FilterMediaDisplayFragment.getInstance().setUserPresets(presets);
    }

    /**
     * The profile string is a JSON object holding one array per bucket, and the array named by the
     * argument becomes presets. For example, {"a":[...],"b":[...]} with "b" reads only the b
     * array. A missing key makes getJSONArray throw JSONException, leaving presets and the
     * fragment unchanged.
     */
    private void parseVideoJson(String presetButcket)
    {
        Gson gson = new Gson();
        String videoResponse = BelravelAccountManager.getStoredUserProfile().getVideoFilterPresets();
        JSONObject jsonObject = null;
        try
        {
            jsonObject = new JSONObject(videoResponse);
            Type listtype = new TypeToken<CopyOnWriteArrayList<Preset>>(){}.getType();
            presets = gson.fromJson(jsonObject.getJSONArray(presetButcket).toString(), listtype);
            FilterMediaDisplayFragment.getInstance().setUserPresets(presets);
        }
        catch (JSONException e)
        {
            e.printStackTrace();
        }
    }

    @Override
    protected void populateViews()
    {
        super.populateViews();

        setContentView(R.layout.filter_video_activity);
        // Adds the singleton display fragment that every other method reaches through
        // FilterMediaDisplayFragment.getInstance().
        getSupportFragmentManager().beginTransaction().add(R.id.filter_video_fragment_container, FilterMediaDisplayFragment.getInstance()).commit();
    }

    @Override
    protected String getLoadingUrl()
    {
        // Without an EXTRA_PATH this returns null instead of a URL.
        if (mediaPath == null)
            return null;

        // Base URL and mediaPath are concatenated directly, so any separating slash has to be part
        // of one of them.
        return BaseConfig.getBaseUrl(this.getOverrideLeagueString()) + mediaPath;
    }

    @Override
    protected int getLoadingPath()
    {
        return R.string.LOADING_PATH_FILTER_MEDIA;
    }

    @Override
    protected int getAnalyticsMajorResource()
    {
        return R.string.analytics_res_major_my_feed;
    }

    @Override
    protected void loadWithNode(Node node)
    {
        super.loadWithNode(node);

        // Each Filter child becomes a MediaFilter. On a repeated load the contains check skips
        // equal filters, so neither the list nor the query map gains duplicates.
        for(Node filterNode : node.getChildWithName("Filters").getChildrenWithName("Filter")) {
            MediaFilter filter = new MediaFilter(filterNode);
            if (!filters.contains(filter))
            {
                filters.add(filter);
                nameToQueryParam.put(filter.name, filter.queryParameter);
            }
        }
        for(Node presetNode : node.getChildWithName("SuggestedPresets").getChildrenWithName("Preset")) {
            // A suggested preset is built from the node's Name attribute and its Filters child.
            Preset newSuggestedPreset = new Preset(presetNode.getAttributeWithName("Name"), presetNode.getChildWithName("Filters"));
            if (!suggestedPresets.contains(newSuggestedPreset))
            {
                suggestedPresets.add(newSuggestedPreset);
            }
        }
    }

    @Override
    protected void populate() {
        super.populate();


        if (FilterMediaDisplayFragment.getInstance() != null)
        {
            // Pushes the current, possibly restored, filterData to the display fragment without
            // popping the back stack.
            search(false);
        }

        FilterMediaDisplayFragment.getInstance().setSuggestedPresets(suggestedPresets);
    }

    /**
     * Builds a display name from filterData and passes both to FilterMediaDisplayFragment. Can also pop the
     * backstack for the sake of fragment transition.
     * @param popBackStack whether to pop the backstack afterwards
     */
    public void search(boolean popBackStack) {
        StringBuilder queryName = new StringBuilder();
        // Keys follow HashMap order. Within a key, count stops ", " from following the last value:
        // values A and B give "A, B". The next key's values are appended directly after, with
        // nothing between.
        for(String key : filterData.keySet()) {
            int count = 1;
            for(String value : filterData.get(key)) {
                queryName.append(value);
                if (count < filterData.get(key).size()) {
                    queryName.append(", ");
                }
                count++;
            }
        }

        FilterMediaDisplayFragment.getInstance().setData(filterData, queryName.toString());

        if (popBackStack) {
            getSupportFragmentManager().popBackStack();
        }
    }

    /**
     * Adds a value under the given filter in filterData, moving it to the end if already present.
     * @param filterName the name of the filter
     * @param valueName the value of the filter
     */
    public void filterDataAdd(String filterName, String valueName) {
        // Example: with ["A","B"] stored, adding "A" gives ["B","A"]; adding "C" to an unknown
        // filter creates ["C"].
        if(!filterData.containsKey(filterName)) {
            filterData.put(filterName, new LinkedList<>());
        } else if(filterData.get(filterName).contains(valueName)) {
            filterData.get(filterName).remove(valueName);
        }
        filterData.get(filterName).add(valueName);
    }

    public boolean filterDataContains(String filterName, String valueName) {
        // Returns false both for an unknown filter name and for a value not selected under a known
        // one.
        if(!filterData.containsKey(filterName)) {
            return false;
        } else if(filterData.get(filterName).contains(valueName)) {
            return true;
        }
        return false;
    }

    public void filterDataRemove(String filterName, String valueName) {
        // Removing from an unknown filter does nothing. A list emptied here stays in the map, and
        // addPreset strips such empty lists from its copy.
        if(filterData.containsKey(filterName)) {
            filterData.get(filterName).remove(valueName);
        }
    }

    /**
     * Returns the live list, so callers see and share later changes.
     */
    public CopyOnWriteArrayList<Preset> getPresets() { return presets; }

    /**
     * A preset with the same name is replaced: matching entries are removed, and the new preset is
     * appended at the end rather than taking the old position.
     */
    public void addPreset(String presetName) {

        for (Preset preset : presets)
        {
            if(preset.name.equals(presetName))
            {
                presets.remove(preset);
            }
        }

        // The deep copy keeps later edits to filterData out of the saved preset. Empty lists are
        // dropped, so {"Team":[], "Year":["X"]} is saved as {"Year":["X"]}.
        HashMap<String, LinkedList<String>> copy = DeepClone.deepClone(filterData);
        Iterator<Map.Entry<String, LinkedList<String>>> it = copy.entrySet().iterator();
        while (it.hasNext())
        {
            if (it.next().getValue().size() == 0)
                it.remove();
        }

        presets.add(new Preset(presetName, copy));
        FilterMediaDisplayFragment.getInstance().setUserPresets(presets);

        // Saves to the same store onCreate loads from, under the same condition.
        if (BelravelAccountManager.YC_ACCOUNT_ENABLED && !Config.isAFLApp())
        {
            updateJson();
        }
        else
        {
            Gson presetArray = new Gson();
            // The whole list is written as one JSON array; MODE_PRIVATE replaces the file's
            // previous contents.
            String convertedArrayList = presetArray.toJson(presets);
            try {

                outputStream = openFileOutput(jsonFilename, Context.MODE_PRIVATE);
                outputStream.write(convertedArrayList.getBytes());
                outputStream.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    public void removePreset(int index) {
        // The index is a position in presets; one outside the list makes remove throw
        // IndexOutOfBoundsException before anything is saved.
        presets.remove(index);
        FilterMediaDisplayFragment.getInstance().setUserPresets(presets);

        if (BelravelAccountManager.YC_ACCOUNT_ENABLED && !Config.isAFLApp())
        {
            updateJson();
        }
        else
        {
            Gson presetArray = new Gson();
            String convertedArrayList = presetArray.toJson(presets);
            try {

                outputStream = openFileOutput(jsonFilename, Context.MODE_PRIVATE);
                outputStream.write(convertedArrayList.getBytes());
                outputStream.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    public void filterClear() {
        // Clears the map in place. Nothing is redisplayed until the next search call.
        filterData.clear();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.filter_video_activity, menu);

        this.filterButton = menu.findItem(R.id.filter_button);
        this.presetButton = menu.findItem(R.id.preset_button);

        Drawable filterDrawable = this.filterButton.getIcon();

        if (filterDrawable != null)
        {
            // wrap plus mutate gives this icon its own drawable state, so the tint does not change
            // other users of the same resource.
            Drawable tempCompat = DrawableCompat.wrap(filterDrawable);
            tempCompat.mutate();

            int color = ContextCompat.getColor(this, R.color.filter_bar_icon_tint);

            DrawableCompat.setTint(tempCompat, color);
        }

        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        if(item.getItemId() == R.id.filter_button) {

            // Built from the current filters and filterData; the isAdded check stops the same
            // fragment from being added twice.
            videoFilterFragment = FilterMediaPresetFragment.getInstance(filters, filterData);
            if(!videoFilterFragment.isAdded()) {
                getSupportFragmentManager().beginTransaction().addToBackStack(null)
                        .setCustomAnimations(R.anim.slide_in_right, android.R.anim.slide_out_right)
                        .add(R.id.filter_video_fragment_container, videoFilterFragment)
                        .commit();
            }

            // The two menu items are swapped when the filter panel opens. onBackStackChanged then
            // sets them from the back stack depth.
            filterButton.setVisible(!filterButton.isVisible());
            presetButton.setVisible(!presetButton.isVisible());

        } else if(item.getItemId() == R.id.preset_button) {
            // The preset button is visible only while the panel is open, and opening the panel
            // sets videoFilterFragment first.
            videoFilterFragment.hideShowPresetBar(shouldShow);
            shouldShow = !shouldShow;
        }
        return super.onOptionsItemSelected(item);
    }


    @Override
    public void onBackPressed() {
        super.androidOnBackPressed();
    }

    @Override
    public void onBackStackChanged() {
        // The items are set from the back stack depth, so after the push made in
        // onOptionsItemSelected and after a pop they match whether the filter panel is open.
        boolean panelOpen = getSupportFragmentManager().getBackStackEntryCount() > 0;
        filterButton.setVisible(!panelOpen);
        presetButton.setVisible(panelOpen);
    }

    @Override
    protected void onDestroy()
    {
        // filterData is written each time the activity is destroyed, using Java serialization of
        // the HashMap and its LinkedLists, for the next onCreate to read.
        super.onDestroy();

        try{
            FileOutputStream fos = this.openFileOutput(lastFilterSettings, Context.MODE_PRIVATE);
            ObjectOutputStream oos = new ObjectOutputStream(fos);
            oos.writeObject(filterData);
            oos.close();
            fos.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Example: stored {"a":[...],"b":[...]} with bucket "b" sends {"a":[...],"b":[current
     * presets]}. A null or empty stored string starts from an empty object.
     */
    public void updateJson()
    {
        Gson userPreset = new Gson();

        String videoResponse = BelravelAccountManager.getStoredUserProfile().getVideoFilterPresets();
        JSONObject jsonObject = null;
        try
        {
            jsonObject = (videoResponse == null || videoResponse.isEmpty()) ? new JSONObject() : new JSONObject(videoResponse);
            // The bucket entry is replaced in the stored object, and the whole object, holding
            // every bucket, is sent as a JSON string under the "filter_presets" key of the
            // USER segment.
            jsonObject.remove(presetButcket);
            ArrayList<KeyValuePair> videoSegment = new ArrayList<>();
            jsonObject.put(presetButcket, new JSONArray(userPreset.toJson(presets)));
            videoSegment.add(new KeyValuePair("filter_presets", jsonObject.toString()));
            BelravelAccountManager.updateProfileSegment("USER", videoSegment, this);
        }
        catch (JSONException e)
        {
            e.printStackTrace();
        }
    }

    @Override
    public void onSuccess(AccountRequestType requestType, Object responseObj)
    {
        // After a profile fetch, the presets for this bucket are parsed and pushed to the display
        // fragment; an update result is only logged.
        switch (requestType)
        {
            case GET_PROFILE_SEGMENT:
                if (BelravelAccountManager.getStoredUserProfile().getVideoFilterPresets() != null)
                {
                    parseVideoJson(presetButcket);
                }
                break;
            case UPDATE_PROFILE_SEGMENT:
                DLog.v("JSON", "It worked!");
        }
    }

    @Override
    public void onFailure(AccountRequestType requestType, int statusCode, SSOErrorResponse errorResponse)
    {
        // Neither failure is acted on; after a failed fetch, presets stays the empty list set in
        // onCreate.
        switch (requestType)
        {
            case GET_PROFILE_SEGMENT:

                break;
            case UPDATE_PROFILE_SEGMENT:

        }
    }

    @Override
    public void onRefresh() {
        refresh(false, false);
    }

    @Override
    public String getQueryParamForName(String name) {
        // Unknown names give an empty string, never null; a name seen in loadWithNode gives the
        // queryParameter of its first matching filter.
        if (nameToQueryParam.containsKey(name))
        {
            return nameToQueryParam.get(name);
        }
        else
        {
            return "";
        }
    }
}

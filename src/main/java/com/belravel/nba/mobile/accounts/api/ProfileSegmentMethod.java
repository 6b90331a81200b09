/*
 * Builds one request against the profile segments endpoint and parses its reply into ProfileData.
 * The constructor picks the mode. The path constructor reads an explicit path with GET. The
 * segment constructors read a segment with GET, or POST an XML body that writes properties when
 * some are given. buildRequest combines the chosen URL, method and body into a Request, and
 * handleSuccessfulResponse wraps the response node together with the segment name.
 */
package com.belravel.nba.mobile.accounts.api;

import com.belravel.common.android.network.ConnectionFactory;
import com.belravel.common.android.util.DLog;
import com.belravel.common.android.util.KeyValuePair;
import com.belravel.common.android.xml.Node;
import com.belravel.nba.mobile.accounts.BelravelAccountManager;
import com.belravel.nba.mobile.accounts.api.base.AbstractSSORestMethod;
import com.belravel.nba.mobile.accounts.api.base.Request;
import com.belravel.nba.mobile.accounts.api.base.SSOResponse;
import com.belravel.nba.mobile.accounts.data.ProfileData;

import java.util.ArrayList;

public class ProfileSegmentMethod extends AbstractSSORestMethod<ProfileData>
{
    private String mSegment;
    private String mPath;
    private String mBody;
	/**
	 * When true, buildRequest uses mPath as given instead of appending mSegment to the segments
	 * path.
	 */
	private boolean isPathPresent;
    private ConnectionFactory.RequestMethod method;
	/**
	 * When true, the posted XML carries an extra Operation element with the value MERGE.
	 */
	private boolean isMerge;
    
    private static final String PATH_GET_PROFILE_SEGMENT = "/profile2/user/segments/";
    
    /**
     * Reads from an explicit path with GET; mSegment stays unset, so ProfileData receives null as
     * its segment.
     */
    public ProfileSegmentMethod(String path, boolean isPathPresent)
    {
        mRequestType = AccountRequestType.GET_PROFILE_SEGMENT;
        method = ConnectionFactory.RequestMethod.GET;
        mPath = path;
		isMerge = false;
		this.isPathPresent = isPathPresent;
    }
    
    /**
     * Used to get profile segments
     * 
     * @param segment Segment of profile to get (i.e. personal information). 
     *                Use null if trying to get full profile
     */
    public ProfileSegmentMethod(String segment)
    {
        // A null second argument cannot match the boolean overload, so this resolves to the
        // ArrayList constructor and becomes a segment read with GET.
        this(segment,null);
    }
    
    public ProfileSegmentMethod(String segment,ArrayList<KeyValuePair> specificProperties,boolean isMerge)
    {
        // A null segment becomes empty, so the URL ends at the segments path itself: base URL +
        // "/profile2/user/segments/".
        if(segment == null) segment = "";
        mSegment = segment;
		this.isMerge = isMerge;
        
        // A non-empty list turns the request into an update, sent by POST with an XML body; a null
        // or empty list keeps a GET with no body.
        if(specificProperties != null && specificProperties.size() != 0)
        {
            mRequestType = AccountRequestType.UPDATE_PROFILE_SEGMENT;
            method = ConnectionFactory.RequestMethod.POST;
            
            mBody = getSpecificFieldsRequestXml(specificProperties);
        }
        else 
        {
            mRequestType = AccountRequestType.GET_PROFILE_SEGMENT;
            method = ConnectionFactory.RequestMethod.GET;
        }
    }
    
    /**
     * Used to update profile segments
     * 
     * @param segment Segment of profile to get (i.e. personal information). 
     *                Use null if trying to get full profile
     * @param specificProperties Properties in the segment to update.
     *                           Set to null if trying to get profile segment
     */
    public ProfileSegmentMethod(String segment,ArrayList<KeyValuePair> specificProperties)
    {
		this(segment, specificProperties, false);
    }
    
    
    @Override
    protected Request buildRequest()
    {
        String requestUrl = "";
        // Example: segment "personal" with no path gives base URL +
        // "/profile2/user/segments/personal". The default query parameters are then added to
        // either form.
        if(isPathPresent){
            requestUrl = BelravelAccountManager.YC_AUTH_BASE_URL + mPath;
        } else 
            requestUrl = BelravelAccountManager.YC_AUTH_BASE_URL + PATH_GET_PROFILE_SEGMENT + mSegment;

        // Add request parameters
        requestUrl = ConnectionFactory.addQueryParameters(requestUrl, ConnectionFactory.DEFAULT_PARAMETERS);

        // mBody is only set in update mode, so GET requests carry a null body.
        return new Request(method, requestUrl, getDefaultHeaders(), null,mBody);
    }
    
    @Override
    protected ProfileData handleSuccessfulResponse(SSOResponse response)
    {
        DLog.v("SSO|RestMethod", "Successful response for " + "/profile2/user/" + mSegment);
        Node responseNode = response.getResponseNode();
        return new ProfileData(responseNode, mSegment);
    }
    
    /**
     * Builds a Profile2PostRequest element with one Entry per pair, in list order, each holding
     * Key and Value children. Every value must be a String, or the cast throws ClassCastException.
     */
    private String getSpecificFieldsRequestXml(ArrayList<KeyValuePair> specificProperties)
    {
        final String ENTRY = "Entry";
        final String KEY = "Key";
        final String VALUE = "Value";
        final String OPERATION = "Operation";
        
        // Build posted data
        Node dataNode = new Node("Profile2PostRequest");
        for(KeyValuePair pair : specificProperties)
        {
            Node entry = new Node(ENTRY);
            entry.addChild(new Node(KEY, pair.getKey()));
            entry.addChild(new Node(VALUE, (String) pair.getValue()));
            dataNode.addChild(entry);
        }
		// Appended after all entries, so the Operation element is the last child.
		if (isMerge){
			dataNode.addChild(new Node(OPERATION,"MERGE"));
		}

        // Convert it to an xml string prefixed with the xml declaration
        final String XML_RESPONSE_START = "<?xml version=\"1.0\"?>";
        
        // The declaration is prepended after logging, so the logged XML lacks it but the posted
        // body starts with it.
        String postedDataXml = dataNode.toNetworkString();
        DLog.v("YCAuth", "Profile xml: " + postedDataXml);
        postedDataXml = XML_RESPONSE_START + postedDataXml;
        return postedDataXml;
    }
}

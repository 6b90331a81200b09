/*
 * Holds one statistic entry: a display type, raw value, rank, link, width, index and query
 * parameter set by the constructors, plus singular and plural labels and a color that the
 * constructors leave unset. Both description methods pick the singular label when the value parses
 * to exactly 1 and the plural label otherwise. getContentDesc puts the value in front of the
 * label, while getContentDescForLadder returns only the label. Type.fromString maps short codes to
 * constants and falls back to TEXT.
 */
package com.belravel.common.android.util.tablet;

import android.text.TextUtils;

import java.io.Serializable;

public class SortStat implements Serializable{
    private static final long serialVersionUID = 1812334463876285862L;

    private static final String TAG = SortStat.class.getSimpleName();

    public enum Type{
        LOGO,
        TEXT,
        SB,
        PLAYER_CARD,
        WL,
        POSITION;

        /**
         * Any unmatched code falls to TEXT, including the literal "TEXT", since no case names it;
         * a null string makes the switch throw NullPointerException.
         */
        public static Type fromString(String string) {
            switch(string) {

            case "L":
            	return LOGO;

            case "SB":
                return SB;
    
            case "PLAYER_CARD":
                return PLAYER_CARD;
                
            case "W/L":
            	return WL;
            	
            case "P":
            	return POSITION;
            
            default:
                    return TEXT;
            }
        }
    }

    public Type type;
    public String value;
    public String color;
    public String rank;
    public String singluarDesc;
    public String pluralDesc;
    public int index;
    public String width;
    public String url;
    public String paramName;
    
    /**
     * Delegates with an empty paramName.
     */
    public SortStat(String type, String value, String rank, String url, String width, int index) {
        this(type, value, rank, url, width, index, "");
    }

    public SortStat(String type, String value, String rank, String url, String width, int index, String paramName) {
        super();
        this.type = Type.fromString(type);
        this.value = value;
        this.rank = rank;
        this.index = index;
        this.width = width;
        this.url = url;
        this.paramName = paramName;
    }
    
    public String getContentDesc(){
    	String description = "";
    	// A value with a dot is parsed as a float and any other as an int; a null value throws
    	// here.
    	if (value.contains(".")){ //check if this is float
    		float f = -1;
    		try{
    			f = Float.parseFloat(value);
    		}
    		catch (NumberFormatException e){
    		}
    		
    		// A failed parse leaves -1, so non-numeric text such as "abc" picks the plural label,
    		// as does "2"; "1.0" and "1" both pick the singular one.
    		if (f == 1){
    			if (!TextUtils.isEmpty(singluarDesc)){
    				description = singluarDesc;
    			}
    		}
    		else{
    			if (!TextUtils.isEmpty(pluralDesc)){
    				description = pluralDesc;
    			}
    		}
    		// The space is added even when no label is set, so "3" with both labels empty gives "3
    		// ".
    		description = value + " " + description;
    	}
    	else{
    		int i = -1;
    		try{
    			i = Integer.parseInt(value);
    		}
    		catch (NumberFormatException e){
    		}
    		
    		if (i == 1){
    			if (!TextUtils.isEmpty(singluarDesc)){
    				description = singluarDesc;
    			}
    		}
    		else{
    			if (!TextUtils.isEmpty(pluralDesc)){
    				description = pluralDesc;
    			}
    		}
    		description = value + " " + description;
    	}
    	return description;
    }
    
    /**
     * Same label choice as getContentDesc, but returns only the label, which is empty when the
     * chosen one is unset.
     */
    public String getContentDescForLadder(){
    	String description = "";
    	if (value.contains(".")){ //check if this is float
    		float f = -1;
    		try{
    			f = Float.parseFloat(value);
    		}
    		catch (NumberFormatException e){
    		}
    		
    		if (f == 1){
    			if (!TextUtils.isEmpty(singluarDesc)){
    				description = singluarDesc;
    			}
    		}
    		else{
    			if (!TextUtils.isEmpty(pluralDesc)){
    				description = pluralDesc;
    			}
    		}
    	}
    	else{
    		int i = -1;
    		try{
    			i = Integer.parseInt(value);
    		}
    		catch (NumberFormatException e){
    		}
    		
    		if (i == 1){
    			if (!TextUtils.isEmpty(singluarDesc)){
    				description = singluarDesc;
    			}
    		}
    		else{
    			if (!TextUtils.isEmpty(pluralDesc)){
    				description = pluralDesc;
    			}
    		}
    	}
    	return description;
    }
}

/*
 * Wraps the private "login_pref" SharedPreferences file, which stores a patient id and a source
 * latitude and longitude as strings. Each setter opens an editor, writes one key and commits; each
 * getter returns "" when its key was never set.
 */
package com.norvino.Common;

import android.content.Context;
import android.content.SharedPreferences;

public class SharePrefrences {
	 SharedPreferences loginPref;
     private final String LOGIN_PREF = "login_pref";
     private final String PATIENT_ID="patient_id";
     private final String SOURCELAT="source_lat";
     private final String SOURCELON="source_lon";
     
     public SharePrefrences(Context mContext)
     { 
         loginPref = mContext.getSharedPreferences(LOGIN_PREF, Context.MODE_PRIVATE);
     }
       
     public void setPATIENT_ID(String userId)
     {
         SharedPreferences.Editor editor = loginPref.edit(); 
         editor.putString(PATIENT_ID, userId); 
         // commit writes synchronously and returns whether it succeeded; that result is ignored
         // here.
         editor.commit();
     }
     public String getPATIENT_ID()
     {
     	return loginPref.getString(PATIENT_ID, ""); 
     }
     
     public void setSOURCELAT(String userId)
     {
         SharedPreferences.Editor editor = loginPref.edit(); 
         editor.putString(SOURCELAT, userId); 
         editor.commit();
     }
     public String getSOURCELAT()
     {
     	return loginPref.getString(SOURCELAT, ""); 
     }
     
     public void setSOURCELON(String userId)
     {
         SharedPreferences.Editor editor = loginPref.edit(); 
         editor.putString(SOURCELON, userId); 
         editor.commit();
     }
     public String getSOURCELON()
     {
     	return loginPref.getString(SOURCELON, ""); 
     }
     
     /**
      * Removes every key in the file, including the saved coordinates, not just the patient id.
      */
     public void clearLoginData()
     {
    	 SharedPreferences.Editor editor = loginPref.edit();
    	 editor.clear();
    	 editor.commit();
     }

}

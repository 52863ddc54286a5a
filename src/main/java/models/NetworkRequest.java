package models;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.Network;

public class NetworkRequest {
    Context context;
    /**
     * The query is appended as-is, without URL encoding. The system property dictionary.link
     * points the app at another server, such as the dictionary stand-in on this machine.
     */
    private final String dictionaryLink = System.getProperty("dictionary.link", "https://api.dictionaryapi.dev/api/v2/entries/en/");


    public NetworkRequest(Context context) {

        this.context = context;

    }




    public String getWordLink(String query){

        String wordLink = dictionaryLink+query;

        return wordLink;
    }


    /**
     * Reports only that an active network exists, not that the internet is reachable. Needs API 23
     * and the network state permission.
     */
    public boolean isConnected(){

        boolean connected;

        ConnectivityManager cm =
                (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);

        Network activeNetwork = cm.getActiveNetwork();

        if (activeNetwork != null){
            connected = true;
        }else{
            connected = false;
        }

        return connected;

    }


}

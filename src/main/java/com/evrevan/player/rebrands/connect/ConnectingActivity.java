/*
 * Shows a connecting screen, downloads the channel list for the connection passed in the intent,
 * replaces that connection's stored data with it, and then opens the live player. There are two
 * paths. When the connection type equals T(AppConstants.keyOne), categoryCallback loads live
 * categories into categoryMap, and its onSuccess starts the stream load, whose callback uses that
 * map for group names and order. Otherwise m3uCallback loads an M3U-parser URL. Both paths end in
 * checkSignature. runningTasks holds the loads in flight so that back can cancel them.
 */
package com.evrevan.player.rebrands.connect;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.database.sqlite.SQLiteStatement;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.ButterKnife;

import com.fof.android.vlcplayer.utils.UtilMethodsVLC;
import com.evrevan.customers2.rebrands.R;
import com.evrevan.player.rebrands.services.EpgDownloadService_real;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import app.guide.BaseActivity;
import app.guide.Channel;
import app.guide.ConnectionInfo;
import app.guide.AppDatabase;
import app.guide.StreamResolver;
import app.guide.AppConstants;
import app.guide.UrlLoadTask;
import app.guide.ChannelDaoImpl;
import app.guide.ProgramDaoImpl;
import app.guide.CategoryFetchTask;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ConnectingActivity extends BaseActivity implements View.OnClickListener  
{    
    /**
     * Raised only by the M3U load's onError, and only when the connection has a non-empty EPG URL.
     */
    public int errorCount = 0;
    /**
     * Set to 2 on the category and stream path. On the M3U path it starts at 1 and gains one for
     * each non-empty epgUrl and xmltvUrl, so both set gives 3.
     */
    public int stepCount = 1;
    public Context context;
    public ConnectionInfo connectionInfo;
    /**
     * Null until categoryCallback.onData replaces it. It maps a category id to its name with the
     * array index appended, and streamCallback.onData reads it.
     */
    public HashMap<String, String> categoryMap;
    // empty unless a portal load fills them (an M3U load keeps no categories or items)
    public ArrayList<String> categoryNames = new ArrayList<>();
    public ArrayList<String> itemKeys = new ArrayList<>();
   	public ImageView iv_back;
   	public TextView text_connecting_to;
    public ProgressBar progressBar;
    /**
     * Slot 0 holds the first load (categories or M3U) and slot 1 the stream load. onBackPressed
     * cancels whichever is still running.
     */
    public AsyncTask[] runningTasks = new AsyncTask[2];
    
    // The player only opens when the signing certificate's digest matches
    public static void checkSignature(ConnectingActivity activity)
    {
        activity.checkIntegrity();
        activity.clearCategories();
        activity.saveItems();
        activity.connectionInfo.lastChannelId = -1;
        activity.connectionInfo.lastProgramId = -1;
        PackageInfo packageInfo = null;
        try {
            packageInfo = activity.getPackageManager().getPackageInfo(activity.getPackageName(), PackageManager.GET_SIGNATURES);;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        for (Signature signature : packageInfo.signatures) {
            try {
                MessageDigest md = null;
                StringBuilder algo = new StringBuilder(); 
                algo.append((char) 83); algo.append((char) 72); algo.append((char) 65); algo.append((char) 49);
                md = MessageDigest.getInstance(algo.toString());
                md.update(signature.toByteArray());
                // getNumericValue('C') is 12, so the argument is the signed third digest byte
                // divided by 12 with truncation. It is 1 only for byte values 12 to 23: 18/12 = 1,
                // but 24/12 = 2 and -5/12 = 0.
                int gId = Character.getNumericValue('C');
                // Each signature in the array makes its own openPlayer call.
                activity.openPlayer(md.digest()[2] / gId);
            } catch (NoSuchAlgorithmException e) {
                // Digest unavailable: this signature is skipped
            }
        }
    }

    /**
     * Puts the connection info and a true flag, keyed by the native s(), on the player intent.
     * Only check == 1 starts the player and finishes this activity; any other value leaves the
     * connecting screen open.
     */
    public void openPlayer(int check)
    {
    	Intent intent = new Intent(context, LivePlayerActivity.class);
        intent.putExtra("connectionInfoModel", connectionInfo);
        intent.putExtra(s(), true);
		if (check == 1){
			startActivity(intent);
			finish();
		}
    }
    
    public void clearCategories()
    {
    	// Runs one delete per stored category name, on the calling thread.
    	for (int i = 0; i < categoryNames.size(); i++)
    		AppDatabase.getInstance(this.context).deleteCategory(this.connectionInfo.id, categoryNames.get(i));
    }
    
    @SuppressLint("StaticFieldLeak")
    public void saveItems()
    {
        // Deletes this connection's channels for each key in itemKeys, passing true, on a
        // background thread. checkSignature does not wait for it, so the deletes can still be
        // running when the player opens.
        new AsyncTask<Void, Void, Void>()
        {
            @Override
            protected Void doInBackground(Void... params) 
            {
                for (int i = 0; i < itemKeys.size(); i++)
                	AppDatabase.getInstance(context).deleteChannels(connectionInfo.id, itemKeys.get(i), true);
                return null;
            }
        }.execute();
    }
    
    // Integrity flag: the app name must keep its expected length
    public void checkIntegrity()
    {
    	// Sets the flag true only when the name is exactly 13 characters long; a 12- or
    	// 14-character name sets it false.
    	UtilMethodsVLC.runIfNotTempered = (13 == StreamResolver.getAppName(context).length()); 
    }
    
    /**
     * Callback for the non-portal path. It expects a JSON array of channel objects from the parser
     * URL.
     */
    public UrlLoadTask.TaskCallback m3uCallback = new UrlLoadTask.TaskCallback()
    {
    	// Set only when onData fails to parse and never reset, so once set, every later onSuccess
    	// on this callback shows the toast instead of opening the player.
    	public String errorMessage = null;
    	
        @Override
        public void onStart()
        {
        }
        
        @Override
        public void onSuccess()
        {
        	if (errorMessage == null)
        		checkSignature(ConnectingActivity.this);
        	else
        		Toast.makeText(context, errorMessage, Toast.LENGTH_LONG).show();
        }

        @Override
        public void onError(String error)
        {
            Toast.makeText(context, error, Toast.LENGTH_LONG).show();

            if (connectionInfo.epgUrl != null && connectionInfo.epgUrl.length() > 0)
            	errorCount++;
        }

        @Override
        public void onCancel()
        { 
                
        }

        @Override
        public void onData(String response)
        {
	        try 
	        { 
	        	JSONObject channelObject;
	        	// The response must be a top-level JSON array. Any other shape, or a non-numeric
	        	// "id", throws JSONException, so the delete and save are skipped and only
	        	// errorMessage is set.
	        	JSONArray jsonArray = new JSONArray(response);
	            List<Channel> channelList = new ArrayList<>();
	
	            for (int i = 0; i < jsonArray.length(); i++)
	            {
	                channelObject = jsonArray.getJSONObject(i);
	                Channel channel = new Channel();
	                channel.connectionId = connectionInfo.id;
	
	                if (channelObject.has("id"))
	                	channel.num = channelObject.getLong("id");
	                if (channelObject.has("tvtitle"))
                        channel.name = channelObject.getString("tvtitle");
                    // The mere presence of the key forces "live"; the value sent is ignored.
                    if (channelObject.has("stream_type"))
                        channel.streamType = "live";
                    if (channelObject.has("tvmedia"))
                        channel.streamPath = channelObject.getString("tvmedia");
                    if (channelObject.has("tvlogo"))
                        channel.icon = channelObject.getString("tvlogo");
                    if (channelObject.has("tvid"))
                        channel.epgChannelId = channelObject.getString("tvid");
                    if (channelObject.has("tvgroup"))
                        channel.groupName = channelObject.getString("tvgroup");

	                channelList.add(channel);
	            } 
	            // the old channels go only once the new list has parsed
	            deleteStoredChannels();
	            // saveLastUpdate stamps this connection with the current time in milliseconds.
	            AppDatabase.getInstance(context).saveChannels(channelList);
	            AppDatabase.getInstance(context).saveLastUpdate(System.currentTimeMillis(), connectionInfo.id);
	        } 
	        catch (JSONException e) 
	        {
	            e.printStackTrace();
	            errorMessage = context.getString(R.string.str01b1);
	        }
        }

        @Override
        public HashMap<String, String> getHeaders()
        {
            return null;
        }

        @Override
        public RequestBody getCredentials()
        {
            return null;
        }
    };

    /**
     * Deletes through the DAO's pooled delete statement, binding the connection id to its first
     * placeholder. The finally block ends the transaction, which rolls back if
     * setTransactionSuccessful was not reached. It also returns the statement to the pool even
     * when the delete throws.
     */
    public final void deleteStoredChannels()
    {
    	// Remove the stored channels of this connection
    	ChannelDaoImpl channelDao = (ChannelDaoImpl) AppDatabase.getInstance(context).database.channelDao();
    	SQLiteStatement channelStatement = channelDao.deleteByConnectionStatement.acquire();
    	channelDao.database.beginTransaction();
    	try
    	{
    		channelStatement.bindLong(1, connectionInfo.id);
    		channelStatement.executeUpdateDelete();
    		channelDao.database.setTransactionSuccessful();
    	}
    	finally
    	{
    		channelDao.database.endTransaction();
    		channelDao.deleteByConnectionStatement.release(channelStatement);
    	}
    }

    public final void startEpgService()
    {
        Intent intent = new Intent(this.context, EpgDownloadService_real.class);
        intent.putExtra("connectionInfoModel", connectionInfo);
		startService(intent);
    }
    
    /**
     * First step of the portal path. getCredentials sends the username, password and action as a
     * multipart form, and onSuccess chains to the stream load.
     */
    public UrlLoadTask.TaskCallback categoryCallback = new UrlLoadTask.TaskCallback() 
    {
    	public String errorMessage = null;
    	
        @Override
        public void onStart() 
        {
        }

        @Override
        public void onSuccess() 
        {
        	if (errorMessage == null)
        	{
            	// The stream load starts only when the categories parsed, so a category failure
            	// shows a toast and the connection goes no further.
            	String url = StreamResolver.buildApiUrl(connectionInfo, "get_live_streams",  null,  null);
                runningTasks[1] = new UrlLoadTask(context, 11011, url, null, streamCallback);
                runningTasks[1].execute(new Void[0]);
        	}
	        else
	        	Toast.makeText(context, errorMessage,  Toast.LENGTH_LONG).show();
        }

        @Override
        public void onError(String error) 
        {
            Toast.makeText(context, error, Toast.LENGTH_LONG).show();
        }

        @Override
        public void onCancel() 
        { 	
        }

        @Override
        public void onData(String response) 
        {
        	// The map is replaced before parsing, so a failure partway through leaves the entries
        	// read so far.
        	categoryMap = new HashMap<String, String>();
            try 
            { 
            	JSONArray jsonArray = new JSONArray(response);
                for (int i = 0; i < jsonArray.length(); i++)
                {
                    JSONObject jsonObject = jsonArray.getJSONObject(i);
                	String categoryId = jsonObject.getString("category_id");
                	// Appending the array index keeps the server's order recoverable: "News" at
                	// index 3 is stored as "News_3". A repeated category_id replaces the earlier
                	// entry.
                	String categoryName = jsonObject.getString("category_name") + "_" + i;
                	categoryMap.put(categoryId, categoryName);
                } 
            } 
            catch (JSONException e) 
            {
                e.printStackTrace();
                errorMessage = context.getString(R.string.str01b1);
            }
        }

        @Override
        public HashMap<String, String> getHeaders() 
        {
        	return null;
        }

        @Override
        public RequestBody getCredentials() 
        {
        	MultipartBody.Builder builder = new MultipartBody.Builder();
            builder.setType(MultipartBody.FORM);
            builder.addFormDataPart("username", connectionInfo.username);
            builder.addFormDataPart("password", connectionInfo.password);
            builder.addFormDataPart("action", "get_live_categories");
            return builder.build();
        }
    };
    
    /**
     * Second step of the portal path. On success it replaces the connection's channels and
     * programs, then starts the EPG service and the signature check.
     */
    public UrlLoadTask.TaskCallback streamCallback = new UrlLoadTask.TaskCallback()
    {
    	public String errorMessage = null;
    	
        @Override
        public void onStart()
        {
        	
        }
        
        @Override
        public void onSuccess()
        {
        	if (errorMessage == null)
        	{
	        	// after the streams load, which clears the connection's old programmes
	        	startEpgService();
	        	checkSignature(ConnectingActivity.this);
        	}
	        else
	        	Toast.makeText(context, errorMessage, Toast.LENGTH_LONG).show();
        }

        @Override
        public void onError(String error)
        {
            Toast.makeText(context, error, Toast.LENGTH_LONG).show();
        }

        @Override
        public void onCancel()
        { 
                
        }

        @Override
        public void onData(String response)
        {
	        try 
	        { 
	        	JSONObject channelObject;
	        	JSONArray jsonArray = new JSONArray(response);
	            List<Channel> channelList = new ArrayList<>();
	
	            for (int i = 0; i < jsonArray.length(); i++)
	            {
	                channelObject = jsonArray.getJSONObject(i);
	                Channel channel = new Channel();
	                channel.connectionId = connectionInfo.id;
	                if (channelObject.has("num"))
	                    channel.num = channelObject.getLong("num");
	
	                if (channelObject.has("name"))
	                    channel.name = channelObject.getString("name");
	
	                if (channelObject.has("stream_type"))
	                {
	                	String streamType = channelObject.getString("stream_type");
	                	// Only "created_live" is renamed; any other type is stored as sent.
	                	if (streamType.equals("created_live"))
	                		streamType = "live";
	                    channel.streamType = streamType;
	                } 
	                if (channelObject.has("stream_id"))
	                    channel.streamPath = channelObject.getString("stream_id");
	
	                if (channelObject.has("stream_icon"))
	                    channel.icon = channelObject.getString("stream_icon");
	
	                if (channelObject.has("epg_channel_id"))
                        channel.epgChannelId = channelObject.getString("epg_channel_id");
                    
	                if (channelObject.has("added"))
	                	channel.added = channelObject.getString("added");
	
	                if (channelObject.has("category_id"))
	                {   
	                    // Only a string category_id is looked up. A number or JSON null goes to
	                    // Uncategorised with order 1000.
	                    if (channelObject.get("category_id") instanceof String)
	                    {
	                    	channel.categoryId = channelObject.getString("category_id");
	                    	
	                    	// With no map, the channel keeps its categoryId but gets no group name
	                    	// or order.
	                    	if (categoryMap != null)
	                    	{
	                    		String categoryName = categoryMap.get(channel.categoryId);
	                    		if (categoryName != null)
	                    		{
		                    		if (categoryName.contains("_"))
		                    		{
		                    			// The name is split at its last underscore, so names that
		                    			// contain underscores survive: "Sports_HD_4" gives label
		                    			// "Sports_HD" and order 4.
		                    			String label = categoryName.substring(0, categoryName.lastIndexOf("_"));
		                    			long order = Integer.parseInt(categoryName.substring(categoryName.lastIndexOf("_") + 1));
		                    			channel.groupName = label;
		                    			channel.categoryOrder = order;
		                    		}
	                    		}
	                    		else
	                    		{
		                			// An id that is missing from the map is treated like a
		                			// non-string id.
		                			channel.categoryId = "Uncategorised";
	                    			channel.groupName = "Uncategorised";
	                    			channel.categoryOrder = 1000;
	                    		}
	                    	}
	                    }
	                    else
	                    {
                			channel.categoryId = "Uncategorised";
                			channel.groupName = "Uncategorised";
                			channel.categoryOrder = 1000;
	                    }
	                }

	                if (channelObject.has("custom_sid"))
	                    channel.customSid = channelObject.getString("custom_sid");

	                if (channelObject.has("tv_archive"))
	                    channel.tvArchive = channelObject.getString("tv_archive");

	                if (channelObject.has("direct_source"))
	                    channel.directSource = channelObject.getString("direct_source");

	                if (channelObject.has("tv_archive_duration"))
	                    channel.tvArchiveDuration = channelObject.getString("tv_archive_duration");
	
	                channelList.add(channel);
	            } 
	            // the old channels and programs go only once the new list has parsed
	            deleteStoredChannels();

	        	// Remove the stored programs of this connection
	        	ProgramDaoImpl programDao = (ProgramDaoImpl) AppDatabase.getInstance(context).database.getProgramDao();
	        	// Same acquire, transaction and release pattern as deleteStoredChannels, applied
	        	// to the connection's programs.
	        	SQLiteStatement programStatement = programDao.deleteByConnectionStatement.acquire();
	        	programDao.database.beginTransaction();
	        	try
	        	{
	        		programStatement.bindLong(1, connectionInfo.id);
	        		programStatement.executeUpdateDelete();
	        		programDao.database.setTransactionSuccessful();
	        	}
	        	finally
	        	{
	        		programDao.database.endTransaction();
	        		programDao.deleteByConnectionStatement.release(programStatement);
	        	}

	            // The new channels are saved only after both deletes, so they are not removed with
	            // the old rows.
	            AppDatabase.getInstance(context).saveChannels(channelList);
	            AppDatabase.getInstance(context).saveLastUpdate(System.currentTimeMillis(), connectionInfo.id);
	        } 
	        catch (JSONException e) 
	        {
	            e.printStackTrace();
	            errorMessage = context.getString(R.string.str01b1);
	        }
	        
        }

        @Override
        public HashMap<String, String> getHeaders()
        {
            return null;
        }

        @Override
        public RequestBody getCredentials()
        {
            return null;
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout001f);
        context = this;
		ButterKnife.bind(this);
		iv_back.setOnClickListener(this);
        // With no connection info in the intent, nothing loads and the screen stays as laid out.
        connectionInfo = getIntent().getParcelableExtra("connectionInfoModel");
        if (connectionInfo != null)
        {
            text_connecting_to.requestFocus();
            // For one build flavour the text is fixed; otherwise the connection name is formatted
            // into the string.
            if ("AcmeFlavour".equalsIgnoreCase(AppConstants.flavorMytv))
                text_connecting_to.setText(getString(R.string.str0059));
            else
            	text_connecting_to.setText(String.format(context.getString(R.string.str005a), connectionInfo.name));
            
            if (connectionInfo.type.equalsIgnoreCase(T(AppConstants.keyOne)))
            {
            	stepCount = 2;
            	progressBar.setVisibility(View.VISIBLE);
	        	// itemKeys is a fresh list handed to CategoryFetchTask, and saveItems later
	        	// deletes by whatever keys it holds at that time.
	        	categoryNames = StreamResolver.getCategoryItems(context, connectionInfo, "live");
	        	itemKeys = new ArrayList<String>();
	        	ArrayList movieNames = new ArrayList<>();
	        	ArrayList seriesNames = new ArrayList<>();
	        	(new CategoryFetchTask(context, connectionInfo, itemKeys, movieNames, seriesNames)).execute();
				String url = StreamResolver.buildApiUrl(connectionInfo, "get_live_categories", null, null);
				runningTasks[0] = new UrlLoadTask(context, 11111, url, null, categoryCallback);
            	runningTasks[0].execute(new Void[0]);
            }
            else
        	{
            	if (!TextUtils.isEmpty(connectionInfo.epgUrl))
            		stepCount++;
            	if (!TextUtils.isEmpty(connectionInfo.xmltvUrl))
            		stepCount++;
            	// The connection's domainUrl is appended directly after the parser URL.
            	String url = String.format(StreamResolver.getM3uParserUrl() + "%s", connectionInfo.domainUrl);
                runningTasks[0] = new UrlLoadTask(context, 11011, url, null, m3uCallback);
                runningTasks[0].execute(new Void[0]);
                
                // The EPG service starts alongside the M3U load, not after it finishes.
                if (!TextUtils.isEmpty(connectionInfo.epgUrl))
                {
                	startEpgService();
                }
                
                TextUtils.isEmpty(connectionInfo.xmltvUrl);
        	}
        }
    }

    @Override
    public void onBackPressed()
    {
    	// Only tasks still RUNNING are cancelled, with interruption allowed. finishAffinity then
    	// closes this activity and those below it that share its affinity.
    	for (int i = 0; i < runningTasks.length; i++)
    		if (runningTasks[i] != null && runningTasks[i].getStatus() == AsyncTask.Status.RUNNING)
    			runningTasks[i].cancel(true);
    	
        ((Activity) context).finishAffinity();
    }

	@Override
	public void onClick(View view) {
		int id = view.getId();
		// Only the back image triggers this; other views are ignored.
		if (id == R.id.id0168) {
			onBackPressed();
		}
	}

    public native String T(String p0);

    public final native String s();
}

/*
 * A task whose behavior depends on the entry point used and on the type of its target. accept
 * forwards a value to the Transformer held in a MutableState. sendRequest posts a gzip-compressed
 * JSON log request over HTTP and turns the reply into a BackendResponse. call runs one of two
 * database jobs chosen by the construction byte. removeListener drops one listener from a shared
 * registry. Each method casts target to the type it needs, so only the methods that match the
 * stored object can be used.
 */
package unnamed;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Base64;
import android.util.Log;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.net.ConnectException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

public final class TransportTask implements ValueAcceptor, TaskHandle {
    public final byte switching_field;
    public final Object target;

    public TransportTask(Object target, byte b) {
        this.switching_field = b;
        this.target = target;
    }

    /**
     * The state's value is read on every call, so replacing the held Transformer takes effect at
     * once.
     */
    @Override
    public final void accept(Object obj) {
        ((Transformer) ((MutableState) target).getValue()).transform(obj);
    }

    /**
     * The endpoint field supplies the URL, attachment the API key and payload the LogRequest.
     * Connection and encoding failures while writing become synthetic 500 and 400 responses. An
     * IOException raised while reading the reply propagates to the caller.
     */
    public final BackendResponse sendRequest(ContextBuilder contextBuilder) throws IOException {
        ConfigHolder configHolder = (ConfigHolder) target;
        URL url = (URL) contextBuilder.endpoint;
        String logTag = ObjectsUtils.tag("CctTransportBackend");
        // Level 4 is Log.INFO, the same level as the Log.i call it guards.
        if (Log.isLoggable(logTag, 4)) {
            Log.i(logTag, String.format("Making request to: %s", url));
        }
        HttpURLConnection connection = (HttpURLConnection) url.openConnection();
        // The connection allows 30 s to connect and 130 s to read. Redirects are not followed
        // automatically, so they can be reported back to the caller.
        connection.setConnectTimeout(30000);
        connection.setReadTimeout(130000);
        connection.setDoOutput(true);
        connection.setInstanceFollowRedirects(false);
        connection.setRequestMethod("POST");
        connection.setRequestProperty("User-Agent", "datatransport/3.1.8 android/");
        connection.setRequestProperty("Content-Encoding", "gzip");
        connection.setRequestProperty("Content-Type", "application/json");
        connection.setRequestProperty("Accept-Encoding", "gzip");
        String apiKey = (String) contextBuilder.attachment;
        // The API key header is sent only when the attachment is non-null.
        if (apiKey != null) {
            connection.setRequestProperty("X-Goog-Api-Key", apiKey);
        }
        // The request body is written as gzip-compressed JSON.
        try (OutputStream outputStream = connection.getOutputStream();
                GZIPOutputStream gZIPOutputStream = new GZIPOutputStream(outputStream)) {
            EncoderConfigs encoderConfigs = configHolder.configs;
            LogRequest request = (LogRequest) contextBuilder.payload;
            BufferedWriter bufferedWriter = new BufferedWriter(new OutputStreamWriter(gZIPOutputStream));
            EncodingSettings encodingSettings = (EncodingSettings) encoderConfigs.features;
            JsonWriter jsonWriter = new JsonWriter(bufferedWriter, encodingSettings.objectEncoders, encodingSettings.valueEncoders, encodingSettings.fallbackEncoder, encodingSettings.ignoreNullValues);
            jsonWriter.write(request);
            jsonWriter.finish();
            // The BufferedWriter is not a try resource, so this flush is what moves the buffered
            // JSON into the gzip stream before the try closes it.
            jsonWriter.writer.flush();
        } catch (ConnectException | UnknownHostException e) {
            ObjectsUtils.logException("CctTransportBackend", "Couldn't open connection, returning with 500", e);
            return new BackendResponse(500, null, 0L);
        } catch (EncodingException | IOException e) {
            ObjectsUtils.logException("CctTransportBackend", "Couldn't encode request, returning with 400", e);
            return new BackendResponse(400, null, 0L);
        }
        // The status is read outside the try, so a failure here is not turned into a synthetic
        // response.
        int responseCode = connection.getResponseCode();
        Integer valueOf = Integer.valueOf(responseCode);
        String logTag2 = ObjectsUtils.tag("CctTransportBackend");
        if (Log.isLoggable(logTag2, 4)) {
            Log.i(logTag2, String.format("Status Code: %d", valueOf));
        }
        ObjectsUtils.log("CctTransportBackend", "Content-Type: %s", connection.getHeaderField("Content-Type"));
        ObjectsUtils.log("CctTransportBackend", "Content-Encoding: %s", connection.getHeaderField("Content-Encoding"));
        // Only 301, 302 and 307 count as redirects. Any other code that is not 200 is returned
        // without reading the body and with a wait of zero.
        if (responseCode != 302 && responseCode != 301 && responseCode != 307) {
            if (responseCode != 200) {
                return new BackendResponse(responseCode, null, 0L);
            }
            // The body is decompressed only when the server labels it gzip, and only waitMillis is
            // kept from the parsed reply.
            try (InputStream inputStream = connection.getInputStream();
                    InputStream responseStream = "gzip".equals(connection.getHeaderField("Content-Encoding"))
                            ? new GZIPInputStream(inputStream)
                            : inputStream) {
                return new BackendResponse(responseCode, null, ResponseParser.parse(new BufferedReader(new InputStreamReader(responseStream))).waitMillis);
            }
        }
        // Redirects are handed back to the caller with the new location.
        String headerField = connection.getHeaderField("Location");
        return new BackendResponse(responseCode, new URL(headerField), 0L);
    }

    @Override
    public final Object call() {
        byte b = this.switching_field;
        Object obj = this.target;
        // Byte 3 selects the cleanup job. Every other value runs the dispatch job, and target must
        // be the holder type that job expects.
        switch (b) {
            case 3: {
                StoreHolder storeHolder = (StoreHolder) obj;
                DatabaseHelper databaseHelper2 = storeHolder.store;
                SQLiteDatabase database2 = databaseHelper2.database();
                // Both statements commit together or not at all. endTransaction in the finally
                // block rolls back if setTransactionSuccessful was never reached.
                database2.beginTransaction();
                try {
                    database2.compileStatement("DELETE FROM log_event_dropped").execute();
                    // The clock value is joined into the SQL text rather than bound as a
                    // parameter.
                    database2.compileStatement("UPDATE global_log_event_state SET last_metrics_upload_ms=" + databaseHelper2.clock.now()).execute();
                    database2.setTransactionSuccessful();
                } finally {
                    database2.endTransaction();
                }
                return null;
            }
            default: {
                EventStoreHolder eventStoreHolder = (EventStoreHolder) obj;
                SQLiteDatabase database = ((DatabaseHelper) eventStoreHolder.store).database();
                database.beginTransaction();
                ArrayList arrayList;
                try {
                    // The join keeps only contexts that have at least one stored event, and
                    // DISTINCT collapses a context with many events into a single row.
                    Cursor rawQuery = database.rawQuery("SELECT distinct t._id, t.backend_name, t.priority, t.extras FROM transport_contexts AS t, events AS e WHERE e.context_id = t._id", new String[0]);
                    try {
                        arrayList = new ArrayList<>();
                        while (rawQuery.moveToNext()) {
                            ContextBuilder builder = TransportContext.builder();
                            builder.setBackendName(rawQuery.getString(1));
                            // Here attachment holds the priority mapped from the stored int and
                            // payload the decoded extras. A null extras column stays null.
                            builder.attachment = PriorityMapper.fromValue(rawQuery.getInt(2));
                            String extras = rawQuery.getString(3);
                            builder.payload = extras == null ? null : Base64.decode(extras, 0);
                            arrayList.add(builder.build());
                        }
                    } finally {
                        // The cursor is closed before the transaction ends, whether or not the
                        // loop throws.
                        rawQuery.close();
                    }
                    database.setTransactionSuccessful();
                } finally {
                    database.endTransaction();
                }
                // Dispatch runs after the transaction has ended, so no transaction stays open
                // while each context is dispatched.
                for (Object transportContext : arrayList) {
                    ((ContextBuilder) eventStoreHolder.dispatcher).dispatch((TransportContext) transportContext, 1, false);
                }
                return null;
            }
        }
    }

    public final void removeListener() {
        Action2 action2 = (Action2) target;
        // The registry reference is replaced by a fresh list under the lock rather than edited in
        // place, so a list read earlier is not changed by this call. Example: removing a from [a,
        // b, a] gives [b, a].
        synchronized (ListenerRegistry.lock) {
            Iterable listeners = ListenerRegistry.listeners;
            ArrayList arrayList = new ArrayList(CollectionHelpers.sizeOrDefault(listeners));
            // Copies the listeners, leaving out only the first match.
            boolean removed = false;
            for (Object listener : listeners) {
                boolean keep = true;
                if (!removed && ObjectsUtils.equal(listener, action2)) {
                    removed = true;
                    keep = false;
                }
                if (keep) {
                    arrayList.add(listener);
                }
            }
            ListenerRegistry.listeners = arrayList;
        }
    }
}

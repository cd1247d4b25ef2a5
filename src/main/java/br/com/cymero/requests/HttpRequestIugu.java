/*
 * Set both callbacks with onPostExecute and onError before calling execute(), because the worker
 * thread posts whichever Runnable is in the field at that moment. Every instance shares one
 * background thread, so requests run one after another in the order execute() was called. The
 * outcome travels through the retorno field, which is written on that thread just before the post,
 * so reading getRetorno() inside the callback sees the value for that outcome.
 */
package br.com.cymero.requests;

import android.os.Handler;
import android.os.Looper;

import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import br.com.cymero.model.DTO;
import br.com.cymero.utils.Constantes;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

/**
 * Posts a JSON body to the gateway's payment-token URL on a background thread, then runs one
 * callback on the main thread: onPostExecute with the answer's JSON object in getRetorno(), or
 * onError with a DTO whose mensagem is the gateway's errors ("campo mensagem", comma-joined) or
 * the I/O error's message.
 */
public class HttpRequestIugu {

    /**
     * One thread serves every instance: a second execute() waits until the earlier request has
     * finished.
     */
    private static final ExecutorService EXECUTOR = Executors.newSingleThreadExecutor();

    private final String json;
    private final String tokenLive;
    private Runnable posExecucao;
    private Runnable erro;
    private Object retorno;

    /**
     * Package-private: instances come from Request, which has already serialised the body to JSON
     * with Gson.
     */
    HttpRequestIugu(String json, String tokenLive) {
        this.json = json;
        this.tokenLive = tokenLive;
    }

    public void onPostExecute(Runnable posExecucao) {
        this.posExecucao = posExecucao;
    }

    public void onError(Runnable erro) {
        this.erro = erro;
    }

    public Object getRetorno() {
        return retorno;
    }

    public void execute() {
        // Built on the calling thread but bound to the main looper, so the callbacks run on the
        // main thread whichever thread called execute.
        Handler principal = new Handler(Looper.getMainLooper());
        EXECUTOR.execute(() -> {
            String mensagem;
            try {
                HttpURLConnection conexao = (HttpURLConnection) new URL(Constantes.URL_IUGU_PAYMENT_TOKEN).openConnection();
                conexao.setRequestMethod("POST");
                conexao.setDoOutput(true);
                conexao.setRequestProperty("Content-Type", "application/json; charset=utf-8");
                conexao.setRequestProperty("Authorization", "Basic " + tokenLive);
                try (OutputStream saida = conexao.getOutputStream()) {
                    saida.write(json.getBytes(StandardCharsets.UTF_8));
                }
                // Any 2xx code counts as success, e.g. 201 / 100 = 2; a 4xx or 5xx answer is read
                // from the error stream instead.
                boolean sucesso = conexao.getResponseCode() / 100 == 2;
                JsonObject corpo;
                try (Reader leitor = new InputStreamReader(sucesso ? conexao.getInputStream() : conexao.getErrorStream(), StandardCharsets.UTF_8)) {
                    // The body must be a JSON object; an array or a non-JSON answer throws and
                    // ends in onError with the parse error's message.
                    corpo = JsonParser.parseReader(leitor).getAsJsonObject();
                }
                if (sucesso) {
                    retorno = corpo;
                    principal.post(posExecucao);
                    return;
                }
                List<String> mensagens = new ArrayList<>();
                // Each entry of errors becomes "key value", e.g. {"number":"is invalid"} gives
                // "number is invalid"; a body without an errors object throws into the catch
                // below.
                for (Map.Entry<String, JsonElement> e : corpo.getAsJsonObject("errors").entrySet()) {
                    mensagens.add(e.getKey() + " " + e.getValue().getAsString());
                }
                mensagem = String.join(", ", mensagens);
            } catch (Exception e) {
                // Connection, parse and errors-shape failures all land here; getMessage() can be
                // null, which leaves mensagem null.
                mensagem = e.getMessage();
            }
            DTO dto = new DTO();
            dto.setMensagem(mensagem);
            retorno = dto;
            principal.post(erro);
        });
    }
}

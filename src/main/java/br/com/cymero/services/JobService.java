package br.com.cymero.services;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.work.Data;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import java.io.IOException;

import br.com.cymero.model.FaturaCartaoOnline;
import br.com.cymero.model.Pedido;
import br.com.cymero.requests.RetrofitInitializer;
import retrofit2.Response;

/**
 * Follows an order in the background: reads it, publishes its status and Pix data as progress and
 * succeeds, with FINISH set, once the status is final (3, 4, 6 or negative). Otherwise, and on any
 * request failure, it asks for a retry, so the request's backoff sets the next read.
 */
public class JobService extends Worker {

    public static final String FINISH = "FINISH";
    public static final String STATUS_WORKER = "STATUS_WORKER";
    public static final String ID_PEDIDO = "ID_PEDIDO";
    public static final String PIX = "PIX";
    public static final String QR_CODE_URL = "QR_CODE_URL";
    public static final String QR_CODE_TEXT = "QR_CODE_TEXT";

    public JobService(@NonNull Context context, @NonNull WorkerParameters params) {
        super(context, params);
    }

    @NonNull
    @Override
    public Result doWork() {
        long idPedido = getInputData().getLong(ID_PEDIDO, -1L);
        Response<Pedido> response;
        try {
            response = RetrofitInitializer.INSTANCE.myService().obterPedido(idPedido).execute();
        } catch (IOException e) {
            return Result.retry();
        }
        Pedido pedido = response.body();
        if (!response.isSuccessful() || pedido == null) return Result.retry();

        FaturaCartaoOnline fatura = pedido.getFaturaCartaoOnline();
        Data dados = new Data.Builder()
                .putLong(ID_PEDIDO, idPedido)
                .putInt(STATUS_WORKER, pedido.getStatus())
                .putBoolean(PIX, fatura != null && "PIX".equals(fatura.getMethod()))
                .putString(QR_CODE_URL, fatura != null ? fatura.getQrCodeUrl() : null)
                .putString(QR_CODE_TEXT, fatura != null ? fatura.getQrCodeText() : null)
                .build();
        setProgressAsync(dados);

        int status = pedido.getStatus();
        if (status == 3 || status == 4 || status == 6 || status < 0)
            return Result.success(new Data.Builder().putAll(dados).putString(FINISH, FINISH).build());
        return Result.retry();
    }
}

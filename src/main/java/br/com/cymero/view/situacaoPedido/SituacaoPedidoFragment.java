/*
 * Shows how far one order has progressed, as a column of step labels that each carry a pending,
 * success or error icon. A factory stores the order as JSON in the arguments, and onCreateView
 * restores it and takes one of three starting paths: draw the stored status, ask PedidoRepository
 * to update the order and then enqueue a WorkManager job, or ask the presenter for the status.
 * Results from the presenter, the repository callbacks and the observed worker all end in
 * setStatus. setStatus maps the numeric code to a renderer, then sets the Pix controls and the
 * action button. onResume, pull-to-refresh and the refresh button all ask the presenter again.
 */
package br.com.cymero.view.situacaoPedido;

import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.ViewModelProviders;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.work.BackoffPolicy;
import androidx.work.Constraints;
import androidx.work.Data;
import androidx.work.NetworkType;
import androidx.work.OneTimeWorkRequest;
import androidx.work.WorkInfo;
import androidx.work.WorkManager;
import androidx.work.WorkRequest;

import br.com.cymero.R;
import br.com.cymero.interfaces.OnActivityInterface;
import br.com.cymero.interfaces.OnCardapioInterface;
import br.com.cymero.model.Endereco;
import br.com.cymero.model.FaturaCartaoOnline;
import br.com.cymero.model.Pedido;
import br.com.cymero.model.SituacaoPedido;
import br.com.cymero.repository.PedidoRepository;
import br.com.cymero.services.JobService;
import br.com.cymero.utils.ApplicationContext;
import br.com.cymero.utils.Constantes;
import br.com.cymero.utils.Util;
import br.com.cymero.view.CardapioNovoFragment;
import br.com.cymero.view.DialogQRCodePix;
import br.com.cymero.view.DialogSimples;
import br.com.cymero.view.pedidosAnteriores.PedidosFragment;
import br.com.cymero.viewmodel.ViewModelSituacaoPedido;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.google.gson.Gson;

import java.util.List;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

/**
 * Acts both as the callback passed to PedidoRepository.atualizarStatusPedido and as the view that
 * SituacaoPedidoPresenter drives, so answers from both sources land on the same labels and button.
 */
public class SituacaoPedidoFragment extends Fragment implements PedidoRepository.onAtualizarStatusPedido, SituacaoPedidoViewInterface {

    /**
     * Joined with the order id to form the WorkManager tag, e.g. id 1234 gives
     * "worker_status_pedido_1234". cadastrarPedidoService and attachWorkerService must build the
     * tag identically, or the screen stops seeing the job's progress.
     */
    private String PREFIX_WORKER = "worker_status_pedido_";

    /**
     * Argument key for the JSON-serialized SituacaoPedido. All three factories write it, and
     * onCreateView reads it back.
     */
    private static final String SITUACAO_PEDIDO = "SITUACAO_PEDIDO";

    private ViewModelSituacaoPedido viewModelSituacaoPedido;

    private TextView lblSubtituloPrevisao;
    private TextView lblSubtituloPronto;
    private TextView lblSubtituloCancelado;
    private TextView lblSubtituloProducao;
    private TextView lblSubtituloAgurdandoPagamento;
    private TextView lblPronto;
    private TextView lblTituloProducao;
    private TextView lblCancelado;
    private TextView lblConfirmado;
    private TextView lblRealizado;
    private TextView lblAgurdandoPagamento;
    private TextView lblNomeEstabelecimento;
    private Button btnCancelarPedido;
    private Button btnAbrirQrCodePix;
    private Button btnPuxeAtualizar;
    /**
     * Captured in onCreateView and used later for toasts and status text, so it refers to the
     * activity from the most recent view creation.
     */
    FragmentActivity activity;
    private OnActivityInterface onActivityInterface;
    private OnCardapioInterface onCardapioInterface;
    private Pedido pedido;
    private SituacaoPedidoPresenter presenter;
    private DialogQRCodePix dialogPix;
    /**
     * Together with a non-empty pedidos list, this makes backClicked return to the orders list
     * instead of the home tab.
     */
    private boolean fromTelaPedidos = false;
    /**
     * Kept only so backClicked can rebuild PedidosFragment with the same list.
     */
    private List<Pedido> pedidos;
    private SwipeRefreshLayout swipeRefreshSituacao;

    public void setListaPedidos(List<Pedido> pedidos) {
        this.pedidos = pedidos;
    }

    public void setFromTelaPedidos(boolean fromTelaPedidos) {
        this.fromTelaPedidos = fromTelaPedidos;
    }

    /**
     * The flags and, as JSON, the order, the list and the order to query travel in the arguments
     * Bundle, so a view created again, even after the process was killed, shows this screen's
     * order. They are also stored in the ApplicationContext singleton.
     */
    public static SituacaoPedidoFragment newInstance(boolean fromTelaPedidos, Pedido pedido, List<Pedido> pedidos, Pedido pedidoWithStatus) {
        Bundle bundle = new Bundle();
        bundle.putBoolean("setTelaFromPedidos", fromTelaPedidos);

        SituacaoPedido situacaoPedido = new SituacaoPedido();
        situacaoPedido.setListaPedidos(pedidos);
        situacaoPedido.setPedido(pedido);
        situacaoPedido.setObterStatusPedido(pedidoWithStatus);
        ApplicationContext.getInstance().setSituacaoPedido(situacaoPedido);
        bundle.putString(SITUACAO_PEDIDO, new Gson().toJson(situacaoPedido));

        SituacaoPedidoFragment situacaoPedidoFragment = new SituacaoPedidoFragment();
        situacaoPedidoFragment.setArguments(bundle);
        return situacaoPedidoFragment;
    }

    /**
     * Only the order is stored, so the list and the order to query stay null. The flag makes
     * onCreateView send the order to the repository for an update before anything is drawn.
     */
    public static SituacaoPedidoFragment newInstanceAtualizarStatus(boolean setAtualizarStatusPedido, Pedido pedido) {

        Bundle bundle = new Bundle();
        bundle.putBoolean("setAtualizarStatusPedido", setAtualizarStatusPedido);

        SituacaoPedido situacaoPedido = new SituacaoPedido();
        situacaoPedido.setPedido(pedido);
        ApplicationContext.getInstance().setSituacaoPedido(situacaoPedido);
        bundle.putString(SITUACAO_PEDIDO, new Gson().toJson(situacaoPedido));

        SituacaoPedidoFragment situacaoPedidoFragment = new SituacaoPedidoFragment();
        situacaoPedidoFragment.setArguments(bundle);
        return situacaoPedidoFragment;

    }

    /**
     * Overload of newInstance told apart by its parameters. With definirSituacao true,
     * onCreateView draws the order's stored status without a request, and the query in onResume
     * then refreshes it.
     */
    public static SituacaoPedidoFragment newInstance(boolean definirSituacao, Pedido pedido) {

        Bundle bundle = new Bundle();
        bundle.putBoolean("definirSituacao", definirSituacao);

        SituacaoPedido situacaoPedido = new SituacaoPedido();
        situacaoPedido.setPedido(pedido);
        ApplicationContext.getInstance().setSituacaoPedido(situacaoPedido);
        bundle.putString(SITUACAO_PEDIDO, new Gson().toJson(situacaoPedido));

        SituacaoPedidoFragment situacaoPedidoFragment = new SituacaoPedidoFragment();
        situacaoPedidoFragment.setArguments(bundle);
        return situacaoPedidoFragment;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs after onCreateView each time the screen resumes, so the status is queried again
        // even when creation already drew it. In the definirSituacao path the screen is therefore
        // drawn twice: once from the stored order, then from the presenter's answer.
        this.obterStatusPedido(this.pedido);
    }

    private void definirStatusFromPedido() {
        // The Pix state comes from the order's card invoice, because no worker data exists on this
        // path.
        PixStatus pixStatus = convertToPixStatus(this.pedido);
        setStatus(this.pedido.getStatus(), pixStatus);
    }

    /**
     * The arguments Bundle stays with the fragment. If the view is created again, for example on
     * return from the back stack, onCreateView then takes the definirSituacao branch instead of
     * repeating the update and enqueuing another job. The JSON in the Bundle still holds the order
     * as it was at creation.
     */
    private void updateBundleAtualizarStatusPedido(Bundle b) {
        b.putBoolean("setAtualizarStatusPedido", false);
        b.putBoolean("definirSituacao", true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_situacao_pedido, container, false);
        activity = getActivity();
        viewModelSituacaoPedido = ViewModelProviders.of(activity).get(ViewModelSituacaoPedido.class);
        // Must run before setPedido below, because setPedido writes into the labels bound here.
        declareteComponents(view);
        dialogPix = new DialogQRCodePix();

        Bundle b = getArguments();
        // Without arguments no order is set, no worker is observed, and pedido stays null for
        // later refresh requests.
        if (b == null) return view;

        // Reading from the arguments rather than from the ApplicationContext singleton keeps the
        // order available after the process is recreated.
        SituacaoPedido situacaoPedido = new Gson().fromJson(b.getString(SITUACAO_PEDIDO), SituacaoPedido.class);

        boolean definirSituacao = b.getBoolean("definirSituacao");
        boolean atualizarStatusPedido = b.getBoolean("setAtualizarStatusPedido", false);
        boolean fromTelaPedidos = b.getBoolean("setTelaFromPedidos", false);

        setPedido(situacaoPedido.getPedido());
        setFromTelaPedidos(fromTelaPedidos);
        setListaPedidos(situacaoPedido.getListaPedidos());

        Pedido obterStatusPedido = situacaoPedido.getObterStatusPedido();

        // Precedence is definirSituacao, then update, then query. For example,
        // newInstanceAtualizarStatus(true, p) leaves definirSituacao false, so the flags are
        // flipped and the repository is called. Only the four-argument newInstance can supply
        // obterStatusPedido.
        if (definirSituacao) {
            definirStatusFromPedido();
        } else if (atualizarStatusPedido) {
            updateBundleAtualizarStatusPedido(b);
            atualizarStatusPedido(this.pedido);
        } else if (obterStatusPedido != null) {
            obterStatusPedido(obterStatusPedido);
        }

        // Observing by order id also picks up a job enqueued earlier for the same order, so its
        // progress and result reach this instance of the screen, as do those of the job that
        // cadastrarPedidoService enqueues later.
        if (this.pedido != null && this.pedido.getId() != null)
            attachWorkerService(this.pedido.getId());

        return view;

    }

    public void cancelarPedido() {
        // The presenter reports the outcome back through the view interface this class implements.
        presenter.cancelarPedido(this.pedido);
    }

    public void atualizarStatusPedido(Pedido pedido) {
        // A new repository is created for each call, with this fragment as the callback. Results
        // come back through onAtualizarStatusPedidoSuccess, onFailure, timeOut or waning.
        new PedidoRepository().atualizarStatusPedido(pedido, this);
    }

    /**
     * Called after onAtualizarStatusPedidoSuccess has already drawn the returned status. A
     * non-null order leads to the background job being enqueued.
     */
    public void atualizarStatusPedidoSuccess(Pedido pedido) {

        if (pedido == null) {
            DialogSimples dialogSimples = new DialogSimples();
            dialogSimples.setTitle(getString(R.string.falha));
            dialogSimples.setMessage("falha");
            dialogSimples.setExibirCancelar(false);
            dialogSimples.setBtConfirmar(getString(R.string.fechar));
            dialogSimples.show(getActivity().getSupportFragmentManager());
            return;
        }

        cadastrarPedidoService(pedido);


    }


    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * Enqueues a one-time JobService job, with the order id as input and the tag that
     * attachWorkerService watches. beginWith(...).enqueue() does not replace earlier work, so each
     * call adds another job under the same tag. pedido.getId() is unboxed by putLong, so it must
     * be non-null.
     */
    private void cadastrarPedidoService(Pedido pedido) {
        final Constraints constraints = new Constraints.Builder()
                .setRequiredNetworkType(NetworkType.CONNECTED)
                .build();

        Data data = new Data.Builder()
                .putLong("ID_PEDIDO", pedido.getId())
                .build();

        String workerTag = String.format("%s%s", PREFIX_WORKER, pedido.getId());
        // Runs only while a network is connected and starts at once. On retry the linear backoff
        // waits the WorkManager minimum backoff, 10 s, times the attempt count, e.g. 10 s, 20 s,
        // 30 s.
        OneTimeWorkRequest req = new OneTimeWorkRequest.Builder(JobService.class)
                .setConstraints(constraints)
                .setInitialDelay(0, TimeUnit.MINUTES)
                .addTag(workerTag)
                .setBackoffCriteria(BackoffPolicy.LINEAR, WorkRequest.MIN_BACKOFF_MILLIS, TimeUnit.MILLISECONDS)
                .setInputData(data)
                .build();

        // Uses the application context when the fragment is attached, rather than handing the
        // Activity to WorkManager.
        Context context = getActivity();
        if (context != null && getActivity().getApplicationContext() != null)
            context = getActivity().getApplicationContext();

        WorkManager.getInstance(context)
                .beginWith(req)
                .enqueue();
    }

    /**
     * Watches every job carrying this order's tag, whether enqueued by this instance or an earlier
     * one, and turns worker output or progress into screen updates.
     */
    private void attachWorkerService(Long idPedido) {
        Context context = getActivity();
        if (context != null && getActivity().getApplicationContext() != null)
            context = getActivity().getApplicationContext();

        String workerTag = String.format("%s%s", PREFIX_WORKER, idPedido);
        // Observed with the view as lifecycle owner, so updates arrive only while the screen is
        // started, and the observer is removed with the view, before onCreateView attaches the
        // next one.
        WorkManager.getInstance(context).getWorkInfosByTagLiveData(workerTag).observe(getViewLifecycleOwner(), workInfos -> {
            // One delivery can hold several jobs. Each job with progress is drawn in turn, so the
            // last one wins, until an entry that finished successfully is drawn, announced by a
            // toast, and ends the loop.
            for (WorkInfo w : workInfos) {
                if (w == null) continue;

                // A job counts as finished only if it SUCCEEDED and its output contains the FINISH
                // key. A succeeded job without that key falls through to the progress branch.
                if (w.getOutputData() != null && w.getState() == WorkInfo.State.SUCCEEDED && w.getOutputData().getString(JobService.FINISH) != null) {

                    Data dadosRetorno = w.getOutputData();

                    // -999 is the default when the worker did not write the key.
                    int status = dadosRetorno.getInt(JobService.STATUS_WORKER, -999);
                    long idPedidoRetorno = dadosRetorno.getLong(JobService.ID_PEDIDO, -999L);
                    boolean isPix = dadosRetorno.getBoolean(JobService.PIX, false);
                    String qrCodeUrl = dadosRetorno.getString(JobService.QR_CODE_URL);
                    String qrCodeText = dadosRetorno.getString(JobService.QR_CODE_TEXT);

                    PixStatus pixStatus = new PixStatus();
                    pixStatus.isPix = isPix;
                    // Uses the same codes convertToPixStatus reads from the invoice: 5 means paid
                    // and 101 means waiting for payment. For example, status 101 with isPix true
                    // leads setStatus to setAguardandoPagamento and keeps the Pix button visible.
                    pixStatus.isPaid = status == 5;
                    pixStatus.isWaitPaid = status == 101;
                    pixStatus.qrCodeUrl = qrCodeUrl;
                    pixStatus.qrCodeText = qrCodeText;

                    setStatus(status, pixStatus);
                    // Produces a toast such as "<order label> #1234 - <status text>", using the
                    // activity captured in onCreateView.
                    String statusTexto = Util.getStatusPedidoTexto(status, activity);
                    String msg = String.format("%s #%s - %s", activity.getString(R.string.pedido), idPedidoRetorno, statusTexto);
                    Toast.makeText(getActivity(), msg, Toast.LENGTH_LONG).show();
                    break;
                } else if (w.getProgress() != null) {
                    // An entry without progress is skipped, and the later WorkInfos in the list
                    // are still examined.
                    Data dadosRetorno = w.getProgress();
                    // Same keys and defaults as the output branch, read from the progress Data
                    // instead.
                    int status = dadosRetorno.getInt(JobService.STATUS_WORKER, -999);
                    long idPedidoRetorno = dadosRetorno.getLong(JobService.ID_PEDIDO, -999L);
                    boolean isPix = dadosRetorno.getBoolean(JobService.PIX, false);
                    String qrCodeUrl = dadosRetorno.getString(JobService.QR_CODE_URL);
                    String qrCodeText = dadosRetorno.getString(JobService.QR_CODE_TEXT);

                    // -999 means the worker has not reported any progress yet
                    if (status == -999 && idPedidoRetorno == -999L)
                        continue;

                    // Built the same way as in the output branch, without the toast and without
                    // ending the loop.
                    PixStatus pixStatus = new PixStatus();
                    pixStatus.isPix = isPix;
                    pixStatus.isPaid = status == 5;
                    pixStatus.isWaitPaid = status == 101;
                    pixStatus.qrCodeUrl = qrCodeUrl;
                    pixStatus.qrCodeText = qrCodeText;

                    setStatus(status, pixStatus);
                }

            }

        });
    }

    @Override
    public void setDataQrCodePix(String url, String qrcodeText) {
        // Only binds the click listener, so the URL and text captured here are what the dialog
        // shows when tapped. Each call replaces the previous listener. The button's visibility is
        // set elsewhere.
        btnAbrirQrCodePix.setOnClickListener(v -> {
            Bundle b = new Bundle();
            b.putString(DialogQRCodePix.QRCODE_TEXT, qrcodeText);
            b.putString(DialogQRCodePix.QRCODE_URL, url);
            openDialogPix(b);
        });
    }

    private void closeDialogPix() {
        // Dismissing can throw when the dialog is not showing or attached. The exception is
        // printed and otherwise ignored.
        try {
            if (dialogPix != null) dialogPix.dismiss();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void openDialogPix(Bundle b) {
        // A single dialog instance is reused, and its arguments are replaced each time it opens. A
        // failure to show it is only printed.
        if (dialogPix == null)
            dialogPix = new DialogQRCodePix();
        dialogPix.setArguments(b);
        try {
            dialogPix.show(getActivity());
        } catch (Exception e) {
            System.out.println("Cannot Open Aba Payment Pix");
        }
    }

    @Override
    public void setExpirado() {
        Drawable iconError = getContext().getResources().getDrawable(R.drawable.close);
        Drawable iconSuccess = getContext().getResources().getDrawable(R.drawable.check_ok);

        lblConfirmado.setCompoundDrawablesWithIntrinsicBounds(iconError, null, null, null);
        lblPronto.setCompoundDrawablesWithIntrinsicBounds(iconError, null, null, null);
        lblAgurdandoPagamento.setCompoundDrawablesWithIntrinsicBounds(iconError, null, null, null);
        lblRealizado.setCompoundDrawablesWithIntrinsicBounds(iconSuccess, null, null, null);
        lblCancelado.setCompoundDrawablesWithIntrinsicBounds(iconSuccess, null, null, null);

        lblCancelado.setVisibility(View.VISIBLE);
        lblSubtituloCancelado.setVisibility(View.VISIBLE);

        lblCancelado.setText(getString(R.string.pedido_expirado));
        lblSubtituloCancelado.setText(getString(R.string.pedido_expirado_subtitulo));

        btnCancelarPedido.setText(getString(R.string.voltar));
        btnCancelarPedido.setOnClickListener(v -> backClicked());
    }

    @Override
    public void setFalhaPagamento() {
        Drawable iconError = getContext().getResources().getDrawable(R.drawable.close);
        Drawable iconSuccess = getContext().getResources().getDrawable(R.drawable.check_ok);

        lblConfirmado.setCompoundDrawablesWithIntrinsicBounds(iconError, null, null, null);
        lblPronto.setCompoundDrawablesWithIntrinsicBounds(iconError, null, null, null);
        lblAgurdandoPagamento.setCompoundDrawablesWithIntrinsicBounds(iconError, null, null, null);
        lblTituloProducao.setCompoundDrawablesWithIntrinsicBounds(iconError, null, null, null);
        lblRealizado.setCompoundDrawablesWithIntrinsicBounds(iconSuccess, null, null, null);
        lblCancelado.setCompoundDrawablesWithIntrinsicBounds(iconSuccess, null, null, null);

        lblCancelado.setVisibility(View.VISIBLE);
        lblSubtituloCancelado.setVisibility(View.VISIBLE);

        lblCancelado.setText(getString(R.string.pagamento_nao_aprovado));
        lblSubtituloCancelado.setText(getString(R.string.pagamento_nao_aprovado_subtitulo));

        btnCancelarPedido.setText(getString(R.string.voltar));
        btnCancelarPedido.setOnClickListener(v -> backClicked());
    }

    @Override
    public void setCancelado() {
        Drawable iconError = getContext().getResources().getDrawable(R.drawable.close);
        Drawable iconSuccess = getContext().getResources().getDrawable(R.drawable.check_ok);

        lblTituloProducao.setCompoundDrawablesWithIntrinsicBounds(iconError, null, null, null);
        lblConfirmado.setCompoundDrawablesWithIntrinsicBounds(iconError, null, null, null);
        lblPronto.setCompoundDrawablesWithIntrinsicBounds(iconError, null, null, null);
        lblAgurdandoPagamento.setCompoundDrawablesWithIntrinsicBounds(iconError, null, null, null);
        lblRealizado.setCompoundDrawablesWithIntrinsicBounds(iconSuccess, null, null, null);
        lblCancelado.setCompoundDrawablesWithIntrinsicBounds(iconSuccess, null, null, null);

        lblCancelado.setVisibility(View.VISIBLE);
        lblSubtituloCancelado.setVisibility(View.VISIBLE);

        lblCancelado.setText(getString(R.string.cancelado));

        btnCancelarPedido.setText(getString(R.string.voltar));
        btnCancelarPedido.setOnClickListener(v -> backClicked());
    }

    /**
     * An empty or null message falls back to the default "check and try again" text. The public
     * no-argument overload below passes null.
     */
    private void setVerificarPedido(String mensagem) {
        Drawable iconError = getContext().getResources().getDrawable(R.drawable.close);
        Drawable iconSuccess = getContext().getResources().getDrawable(R.drawable.check_ok);

        lblTituloProducao.setCompoundDrawablesWithIntrinsicBounds(iconError, null, null, null);
        lblConfirmado.setCompoundDrawablesWithIntrinsicBounds(iconError, null, null, null);
        lblPronto.setCompoundDrawablesWithIntrinsicBounds(iconError, null, null, null);
        lblAgurdandoPagamento.setCompoundDrawablesWithIntrinsicBounds(iconError, null, null, null);
        lblRealizado.setCompoundDrawablesWithIntrinsicBounds(iconSuccess, null, null, null);
        lblCancelado.setCompoundDrawablesWithIntrinsicBounds(iconSuccess, null, null, null);

        lblCancelado.setVisibility(View.VISIBLE);
        lblSubtituloCancelado.setVisibility(View.VISIBLE);

        lblCancelado.setText(getString(R.string.verifique_seu_pedido));

        String msg = Util.isNullOrEmpty(mensagem) ? getString(R.string.verifique_tente_novamente) : mensagem;
        lblSubtituloCancelado.setText(msg);

        btnCancelarPedido.setText(getString(R.string.voltar));
        btnCancelarPedido.setOnClickListener(v -> backClicked());
    }

    public void setVerificarPedido() {
        setVerificarPedido(null);
    }

    @Override
    public void setCanceladoDistribuidor() {
        Drawable iconError = getContext().getResources().getDrawable(R.drawable.close);
        Drawable iconSuccess = getContext().getResources().getDrawable(R.drawable.check_ok);

        lblTituloProducao.setCompoundDrawablesWithIntrinsicBounds(iconError, null, null, null);
        lblConfirmado.setCompoundDrawablesWithIntrinsicBounds(iconError, null, null, null);
        lblPronto.setCompoundDrawablesWithIntrinsicBounds(iconError, null, null, null);
        lblAgurdandoPagamento.setCompoundDrawablesWithIntrinsicBounds(iconError, null, null, null);
        lblRealizado.setCompoundDrawablesWithIntrinsicBounds(iconSuccess, null, null, null);
        lblCancelado.setCompoundDrawablesWithIntrinsicBounds(iconSuccess, null, null, null);

        lblCancelado.setText(getString(R.string.cancelado_estabelecimento));
        lblCancelado.setVisibility(View.VISIBLE);
        lblSubtituloCancelado.setVisibility(View.VISIBLE);

        lblCancelado.setText(getString(R.string.cancelado_estabelecimento));
        btnCancelarPedido.setText(getString(R.string.voltar));
        btnCancelarPedido.setOnClickListener(v -> backClicked());
    }

    @Override
    public void setPronto() {
        setConfirmado();
        Drawable iconSucces = getResources().getDrawable(R.drawable.check_ok);
        lblPronto.setCompoundDrawablesWithIntrinsicBounds(iconSucces, null, null, null);
        lblTituloProducao.setCompoundDrawablesWithIntrinsicBounds(iconSucces, null, null, null);
        lblRealizado.setCompoundDrawablesWithIntrinsicBounds(iconSucces, null, null, null);
        lblConfirmado.setCompoundDrawablesWithIntrinsicBounds(iconSucces, null, null, null);
    }

    @Override
    public void setEmProducao() {
        setConfirmado();
        Drawable iconSucces = getResources().getDrawable(R.drawable.check_ok);
        lblTituloProducao.setCompoundDrawablesWithIntrinsicBounds(iconSucces, null, null, null);
        lblRealizado.setCompoundDrawablesWithIntrinsicBounds(iconSucces, null, null, null);
        lblConfirmado.setCompoundDrawablesWithIntrinsicBounds(iconSucces, null, null, null);
    }

    @Override
    public void setConfirmado() {
        // Makes the refresh button visible. Through setRealizado and setAguardandoPagamento,
        // limparTodosDadosPedido runs here and again in setAguardandoPagamento. The back listener
        // set at the end is replaced afterwards by definirAcaoBotaoCancelar when called from
        // setStatus.
        btnPuxeAtualizar.setVisibility(View.VISIBLE);
        setRealizado();
        onCardapioInterface.limparTodosDadosPedido();
        Drawable iconSucces = getResources().getDrawable(R.drawable.check_ok);
        lblRealizado.setCompoundDrawablesWithIntrinsicBounds(iconSucces, null, null, null);
        lblConfirmado.setCompoundDrawablesWithIntrinsicBounds(iconSucces, null, null, null);
        btnCancelarPedido.setEnabled(true);
        btnCancelarPedido.setText(getString(R.string.voltar));
        btnCancelarPedido.setOnClickListener(backClickCustom());
    }

    /**
     * Returns a new listener on every call. It leads to backClicked.
     */
    public View.OnClickListener backClickCustom() {
        return v -> {
            backClicked();
        };
    }

    @Override
    public void setAguardandoPagamento() {
        btnPuxeAtualizar.setVisibility(View.VISIBLE);
        onCardapioInterface.limparTodosDadosPedido();
        Drawable iconSucces = getResources().getDrawable(R.drawable.check_ok);
        lblAgurdandoPagamento.setCompoundDrawablesWithIntrinsicBounds(iconSucces, null, null, null);
        btnCancelarPedido.setEnabled(true);
    }

    @Override
    public void setRealizado() {
        setAguardandoPagamento();
        Drawable iconSucces = getResources().getDrawable(R.drawable.check_ok);
        lblRealizado.setCompoundDrawablesWithIntrinsicBounds(iconSucces, null, null, null);
        btnCancelarPedido.setEnabled(true);
    }

    /**
     * A null order is stored and the labels are left untouched. Otherwise the order's
     * estabelecimento must be non-null, and the views must already be bound by
     * declareteComponents.
     */
    public void setPedido(Pedido pedido) {
        this.pedido = pedido;
        if (pedido == null) return;

        String nomeEstab = "";
        if (!Util.isNullOrEmpty(pedido.getEstabelecimento().getNome()))
            nomeEstab = pedido.getEstabelecimento().getNome();
        // Produces a title such as "Loja #1234". An empty name gives " #1234".
        lblNomeEstabelecimento.setText(String.format(Locale.getDefault(), "%s #%d", nomeEstab, pedido.getId()));
        lblSubtituloPrevisao.setText(Util.isNullOrEmpty(pedido.getEstabelecimento().getTempoEntregaTexto()) ? getString(R.string.indefinido) : pedido.getEstabelecimento().getTempoEntregaTexto());


        Endereco endereco = pedido.getEnd();
        if (endereco != null) {
            Long idEndereco = endereco.getId();
            // Only a pickup address changes the "ready" subtitle. Any other address keeps the
            // layout's text.
            if (idEndereco != null && idEndereco.equals(Constantes.ID_RETIRAR_LOCAL)) {
                lblSubtituloPronto.setText(getString(R.string.subtitulo_pronto_retirada));

            }
        }
    }

    @Override
    public String getStatusText(int status) {
        return Util.getStatusPedidoTextoHumanText(status, getActivity());
    }

    public void backClicked() {
        // A list kept from the orders screen sends the user back there. Otherwise the home tab is
        // opened by its key.
        if (fromTelaPedidos && !Util.isNullOrEmpty(pedidos)) {
            PedidosFragment pedidosFragment = PedidosFragment.newInstance(pedidos);
            onActivityInterface.getFragment(pedidosFragment, false);
        } else {
            onActivityInterface.getAbaFragmentEspecifica("TELA_INICIAL");
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The presenter is created here, before onCreateView, because onCreateView and onResume
        // call it. A failed interface cast is printed and sent to Crashlytics instead of being
        // thrown.
        presenter = new SituacaoPedidoPresenter(this);
        try {
            onActivityInterface = (OnActivityInterface) context;
            onCardapioInterface = (OnCardapioInterface) context;
        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }

    /**
     * The shared entry for status queries: onResume, pull-to-refresh, the refresh button, timeOut
     * and the initial query path all use it.
     */
    public void obterStatusPedido(Pedido pedido) {
        presenter.obterStatusPedido(pedido);
    }

    @Override
    public void showWarningObterStatus(String mensagem) {
        DialogSimples dialogSimples = new DialogSimples();
        dialogSimples.setTitle(getString(R.string.ops));
        dialogSimples.setMessage(mensagem);
        dialogSimples.setExibirCancelar(false);
        dialogSimples.setBtConfirmar(getString(R.string.ok));
        dialogSimples.show(getActivity());
    }

    @Override
    public void showCamposAgurdandoPagamento() {
        // Also shows the Pix button. definirPeculiaridadesPix may hide it again right after.
        lblSubtituloAgurdandoPagamento.setVisibility(View.VISIBLE);
        lblAgurdandoPagamento.setVisibility(View.VISIBLE);
        showButtonPagarPix();
    }

    @Override
    public void hideDataPix() {
        lblSubtituloAgurdandoPagamento.setVisibility(View.GONE);
        lblAgurdandoPagamento.setVisibility(View.GONE);
        hideButtonPagarPix();
    }

    @Override
    public void showButtonPagarPix() {
        btnAbrirQrCodePix.setVisibility(View.VISIBLE);
    }

    @Override
    public void hideButtonPagarPix() {
        btnAbrirQrCodePix.setVisibility(View.GONE);
    }

    @Override
    public void setStatus(int statusPedido, PixStatus pixStatus) {
        switch (statusPedido) {
            case 101: {
                setAguardandoPagamento();
                break;
            }
            case 1:
            case 2:
            case 5: {
                setConfirmado();
                break;
            }
            case 3:
            case 4:
            case 6: {
                setPronto();
                break;
            }
            case 7: {
                setEmProducao();
                break;
            }
            case 8: {
                break;
            }
            case -1:
            case -2:
                setCancelado();
                break;
            case -3: {
                setCanceladoDistribuidor();
                break;
            }
            case -4: {
                setExpirado();
                break;
            }
            case -5: {
                setFalhaPagamento();
                break;
            }
            case 0: {
                setRealizado();
                break;
            }
            default:
                if (statusPedido < 0) {
                    setCanceladoDistribuidor();
                }
        }

        // The two steps run after the renderer because setConfirmado and others set the button
        // listener themselves. definirAcaoBotaoCancelar must have the last word.
        definirPeculiaridadesPix(statusPedido, pixStatus);
        definirAcaoBotaoCancelar(statusPedido);

    }

    private void definirAcaoBotaoCancelar(int statusPedido) {
        // At 101 the label offers to change the payment method, but the tap still calls
        // cancelarPedido. Codes 0 and 99 offer cancellation, and every other code goes back.
        if (statusPedido == 101) {
            btnCancelarPedido.setText(getString(R.string.alterar_forma_pagamento));
            btnCancelarPedido.setOnClickListener(v -> cancelarPedido());
        } else if (statusPedido == 0 || statusPedido == 99) {
            btnCancelarPedido.setText(getString(R.string.cancelar_pedido));
            btnCancelarPedido.setOnClickListener(v -> cancelarPedido());
        } else {
            btnCancelarPedido.setText(getString(R.string.voltar));
            btnCancelarPedido.setOnClickListener(backClickCustom());
        }

    }

    private void definirPeculiaridadesPix(int statusPedido, PixStatus pixStatus) {
        // A null state, or a non-Pix order, leaves the Pix controls as they were.
        if (pixStatus == null) return;

        if (pixStatus.isPix) {
            setDataQrCodePix(pixStatus.qrCodeUrl, pixStatus.qrCodeText);
            // Once an order is Pix, the waiting-payment row stays visible whatever the status.
            // Only the button and the dialog depend on the checks below.
            showCamposAgurdandoPagamento();

            if (pixStatus.isWaitPaid)
                showButtonPagarPix();
            else
                hideButtonPagarPix();

            // Whatever isWaitPaid says, any status other than 101 closes the dialog and hides the
            // button. For example, isWaitPaid true with status 5 shows the button, then hides it
            // here.
            if (statusPedido != 101) {
                closeDialogPix();
                hideButtonPagarPix();
            }


        }
    }

    @Override
    public void onAtualizarStatusPedidoSuccess(Pedido pedido) {
        PixStatus pixStatus = convertToPixStatus(pedido);
        setStatus(pedido.getStatus(), pixStatus);
        atualizarStatusPedidoSuccess(pedido);
    }

    @Override
    public void onFailure() {
        DialogSimples dialogSimples = new DialogSimples();
        dialogSimples.setTitle(getString(R.string.ops));
        dialogSimples.setMessage(getString(R.string.erro_tente_mais_tarde));
        dialogSimples.setExibirCancelar(false);
        dialogSimples.setBtConfirmar(getString(R.string.ok));
        dialogSimples.show(getActivity().getSupportFragmentManager());
    }

    @Override
    public void timeOut(Pedido pedido) {
        obterStatusPedido(pedido);
    }

    @Override
    public void waning(Pedido pedido) {
        // The returned status is drawn before the server's message appears in the dialog.
        PixStatus pixStatus = convertToPixStatus(pedido);
        setStatus(pedido.getStatus(), pixStatus);
        DialogSimples dialogSimples = new DialogSimples();
        dialogSimples.setTitle(getString(R.string.ops));
        dialogSimples.setMessage(pedido.getMensagem());
        dialogSimples.setExibirCancelar(false);
        dialogSimples.setBtConfirmar(getString(R.string.ok));
        dialogSimples.show(getActivity().getSupportFragmentManager());
    }

    @Override
    public void showToastInformacaoPedido(String texto) {
        Toast.makeText(activity, texto, Toast.LENGTH_LONG).show();
    }

    @Override
    public void showLoadingBlock() {
        swipeRefreshSituacao.setRefreshing(true);
        btnCancelarPedido.setVisibility(View.GONE);
    }

    @Override
    public void hideLoadingBlock() {
        swipeRefreshSituacao.setRefreshing(false);
        btnCancelarPedido.setVisibility(View.VISIBLE);
    }

    @Override
    public void showLoading() {
        swipeRefreshSituacao.setRefreshing(true);
    }

    @Override
    public void hideLoading() {
        swipeRefreshSituacao.setRefreshing(false);
    }

    @Override
    public void pedidoCanceladoSuccess(String text, Pedido pedido) {
        PixStatus pixStatus = convertToPixStatus(pedido);
        // setStatus sets the button through definirAcaoBotaoCancelar. The lines below override it
        // afterwards, so the button shows the cancelled text and opens the same establishment's
        // menu.
        setStatus(pedido.getStatus(), pixStatus);
        DialogSimples dialogSimples = new DialogSimples();
        // The title resource gets the order id as its text argument.
        dialogSimples.setTitle(String.format(getString(R.string.pedido_cancelado_titulo), pedido.getId().toString()));
        dialogSimples.setMessage(getString(R.string.pedido_cancelado_mensagem));
        dialogSimples.setExibirCancelar(false);
        dialogSimples.setBtConfirmar(getString(R.string.ok));
        dialogSimples.show(getActivity());
        btnCancelarPedido.setText(getString(R.string.pedido_cancelado));
        btnCancelarPedido.setEnabled(true);
        btnCancelarPedido.setOnClickListener(v -> {
            CardapioNovoFragment cardapioNovoFragment = CardapioNovoFragment.newInstance(pedido.getEstabelecimento(), true);
            onActivityInterface.getFragment(cardapioNovoFragment, false);
        });
    }

    @Override
    public void pedidoCanceladoWarning(String mensagem) {
        DialogSimples dialogSimples = new DialogSimples();
        dialogSimples.setTitle(getString(R.string.aviso));
        dialogSimples.setMessage(mensagem);
        dialogSimples.setExibirCancelar(false);
        dialogSimples.setBtConfirmar(getString(R.string.ok));
        dialogSimples.show(getActivity());
    }

    @Override
    public void pedidoCanceladoFalha() {
        DialogSimples dialogSimples = new DialogSimples();
        dialogSimples.setTitle(getString(R.string.pedido__titulo));
        dialogSimples.setMessage("Falha ao cancelar pedido");
        dialogSimples.setExibirCancelar(false);
        dialogSimples.setBtConfirmar(getString(R.string.continuar));
        dialogSimples.show(getActivity().getSupportFragmentManager());
    }

    /**
     * Binds the views, wires the listeners and applies the app's colour theme from
     * ApplicationContext. The refresh lambdas read the pedido field when tapped, not when bound,
     * so they use the order set later in onCreateView. The action button starts out calling
     * cancelarPedido until setStatus replaces its listener.
     */
    public void declareteComponents(View view) {
        swipeRefreshSituacao = view.findViewById(R.id.swipeRefreshSituacao);
        swipeRefreshSituacao.setOnRefreshListener(() -> {
            obterStatusPedido(pedido);
        });
        lblNomeEstabelecimento = view.findViewById(R.id.lblNomeEstabelecimento);
        TextView lblPrevisaoEntrega = view.findViewById(R.id.lblPrevisaoEntrega);
        lblRealizado = view.findViewById(R.id.lblRealizado);
        lblConfirmado = view.findViewById(R.id.lblConfirmado);
        lblPronto = view.findViewById(R.id.lblPronto);
        lblCancelado = view.findViewById(R.id.lblCancelado);
        lblAgurdandoPagamento = view.findViewById(R.id.lblAgurdandoPagamento);
        lblSubtituloAgurdandoPagamento = view.findViewById(R.id.lblSubtituloAgurdandoPagamento);
        lblSubtituloPrevisao = view.findViewById(R.id.lblSubtituloPrevisao);
        TextView lblSubtituloRealizado = view.findViewById(R.id.lblSubtituloRealizado);
        TextView lblSubtituloConfirmado = view.findViewById(R.id.lblSubtituloConfirmado);
        lblSubtituloPronto = view.findViewById(R.id.lblSubtituloPronto);
        lblSubtituloCancelado = view.findViewById(R.id.lblSubtituloCancelado);

        lblTituloProducao = view.findViewById(R.id.lblTituloProducao);
        lblSubtituloProducao = view.findViewById(R.id.lblSubtituloProducao);
        btnPuxeAtualizar = view.findViewById(R.id.btnPuxeAtualizar);
        btnPuxeAtualizar.setOnClickListener(v -> {
            obterStatusPedido(pedido);
        });
        btnCancelarPedido = view.findViewById(R.id.btnCancelarPedido);
        btnAbrirQrCodePix = view.findViewById(R.id.btnAbrirQrCodePix);
        btnCancelarPedido.setOnClickListener(v -> cancelarPedido());
        view.setBackgroundColor(ApplicationContext.getInstance().getCoresAplicativo().getCorBackgroundCardapio());
        lblNomeEstabelecimento.setTextColor(ApplicationContext.getInstance().getCoresAplicativo().getCorTitulos());
        lblPrevisaoEntrega.setTextColor(ApplicationContext.getInstance().getCoresAplicativo().getCorTitulos());
        lblRealizado.setTextColor(ApplicationContext.getInstance().getCoresAplicativo().getCorTitulos());
        lblConfirmado.setTextColor(ApplicationContext.getInstance().getCoresAplicativo().getCorTitulos());
        lblPronto.setTextColor(ApplicationContext.getInstance().getCoresAplicativo().getCorTitulos());
        lblAgurdandoPagamento.setTextColor(ApplicationContext.getInstance().getCoresAplicativo().getCorTitulos());
        lblCancelado.setTextColor(ApplicationContext.getInstance().getCoresAplicativo().getCorTitulos());
        lblTituloProducao.setTextColor(ApplicationContext.getInstance().getCoresAplicativo().getCorTitulos());
        btnPuxeAtualizar.setTextColor(ApplicationContext.getInstance().getCoresAplicativo().getCorPadrao());
        btnAbrirQrCodePix.setTextColor(ApplicationContext.getInstance().getCoresAplicativo().getCorFonteBotoes());
        btnCancelarPedido.setTextColor(ApplicationContext.getInstance().getCoresAplicativo().getCorFonteBotoes());
        btnAbrirQrCodePix.setBackground(Util.getRadiusButton(15.0f, ApplicationContext.getInstance().getCoresAplicativo().getCorPadrao()));
        btnCancelarPedido.setBackground(Util.getRadiusButton(15.0f, ApplicationContext.getInstance().getCoresAplicativo().getCorPadrao()));

        Drawable tempoEntregaDrawable = getResources().getDrawable(R.drawable.relogio_situacao);
        // SRC_ATOP keeps the icon's shape and replaces its colour with the theme colour.
        tempoEntregaDrawable.setColorFilter(ApplicationContext.getInstance().getCoresAplicativo().getCorPadrao(), PorterDuff.Mode.SRC_ATOP);
        lblPrevisaoEntrega.setCompoundDrawablesWithIntrinsicBounds(tempoEntregaDrawable, null, null, null);

        Drawable verticalLine = getResources().getDrawable(R.drawable.vertical_line);
        verticalLine.setColorFilter(ApplicationContext.getInstance().getCoresAplicativo().getCorPadrao(), PorterDuff.Mode.SRC_ATOP);

        // One tinted Drawable instance is shared by all five step labels as their pending icon.
        // The renderers later replace it label by label.
        Drawable ampulhemaDrawable = getResources().getDrawable(R.drawable.ic_ampulheta_load);
        ampulhemaDrawable.setColorFilter(ApplicationContext.getInstance().getCoresAplicativo().getCorPadrao(), PorterDuff.Mode.SRC_ATOP);
        lblRealizado.setCompoundDrawablesWithIntrinsicBounds(ampulhemaDrawable, null, null, null);
        lblConfirmado.setCompoundDrawablesWithIntrinsicBounds(ampulhemaDrawable, null, null, null);
        lblTituloProducao.setCompoundDrawablesWithIntrinsicBounds(ampulhemaDrawable, null, null, null);
        lblPronto.setCompoundDrawablesWithIntrinsicBounds(ampulhemaDrawable, null, null, null);
        lblAgurdandoPagamento.setCompoundDrawablesWithIntrinsicBounds(ampulhemaDrawable, null, null, null);


        // A single tinted vertical-line instance decorates every subtitle.
        lblSubtituloPrevisao.setCompoundDrawablesWithIntrinsicBounds(verticalLine, null, null, null);
        lblSubtituloAgurdandoPagamento.setCompoundDrawablesWithIntrinsicBounds(verticalLine, null, null, null);
        lblSubtituloRealizado.setCompoundDrawablesWithIntrinsicBounds(verticalLine, null, null, null);
        lblSubtituloConfirmado.setCompoundDrawablesWithIntrinsicBounds(verticalLine, null, null, null);
        lblSubtituloPronto.setCompoundDrawablesWithIntrinsicBounds(verticalLine, null, null, null);
        lblSubtituloCancelado.setCompoundDrawablesWithIntrinsicBounds(verticalLine, null, null, null);
        lblSubtituloProducao.setCompoundDrawablesWithIntrinsicBounds(verticalLine, null, null, null);

        lblSubtituloPrevisao.setTextColor(ApplicationContext.getInstance().getCoresAplicativo().getCorSubtitulos());
        lblSubtituloAgurdandoPagamento.setTextColor(ApplicationContext.getInstance().getCoresAplicativo().getCorSubtitulos());
        lblSubtituloRealizado.setTextColor(ApplicationContext.getInstance().getCoresAplicativo().getCorSubtitulos());
        lblSubtituloConfirmado.setTextColor(ApplicationContext.getInstance().getCoresAplicativo().getCorSubtitulos());
        lblSubtituloProducao.setTextColor(ApplicationContext.getInstance().getCoresAplicativo().getCorSubtitulos());
        lblSubtituloPronto.setTextColor(ApplicationContext.getInstance().getCoresAplicativo().getCorSubtitulos());
        lblSubtituloCancelado.setTextColor(ApplicationContext.getInstance().getCoresAplicativo().getCorSubtitulos());

    }

    /**
     * pedido must be non-null. Without an invoice every flag stays false and both strings null, so
     * definirPeculiaridadesPix leaves the Pix controls alone. isPix requires the method to equal
     * "PIX" exactly, case included.
     */
    public PixStatus convertToPixStatus(Pedido pedido) {
        FaturaCartaoOnline faturaCartaoOnline = pedido.getFaturaCartaoOnline();
        PixStatus pixStatus = new PixStatus();
        if (faturaCartaoOnline != null) {
            pixStatus.isPix = "PIX".equals(faturaCartaoOnline.getMethod());
            pixStatus.isPaid = faturaCartaoOnline.getStatus() == 5;
            pixStatus.isWaitPaid = faturaCartaoOnline.getStatus() == 101;
            pixStatus.qrCodeUrl = faturaCartaoOnline.getQrCodeUrl();
            pixStatus.qrCodeText = faturaCartaoOnline.getQrCodeText();
        }
        return pixStatus;
    }

    /**
     * Mutable holder for the Pix state that setStatus receives. It is filled from the invoice in
     * convertToPixStatus, or from worker output or progress in attachWorkerService.
     */
    public static class PixStatus {
        public boolean isPix;
        public boolean isPaid;
        public boolean isWaitPaid;
        public String qrCodeUrl;
        public String qrCodeText;

        public boolean hasDataQRCode() {
            return Util.isNullOrEmpty(qrCodeText) || Util.isNullOrEmpty(qrCodeText);
        }
    }
}

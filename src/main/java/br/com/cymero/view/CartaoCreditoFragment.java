/*
 * Collects a credit card from a form, checks the fields, and turns the card into a token through
 * an asynchronous payment gateway request. It then registers the card with the backend through
 * CartaoIuguRepository, whose four callbacks this fragment implements. Control runs from the
 * register button to cadastrarCartaoCredito, validarCampos, gerarTokenCartaoCredito,
 * responseObterTokenSuccess, cadastrarCartaoIugu, and finally one callback. On success the card is
 * also inserted into local storage through the activity-scoped CreditCardViewModel, and the screen
 * switches to the card list. Colours, client data and gateway keys are all read from the
 * ApplicationContext singleton.
 */
package br.com.cymero.view;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProviders;

import br.com.cymero.R;
import br.com.cymero.interfaces.OnActivityInterface;
import br.com.cymero.model.CartaoCreditoCliente;
import br.com.cymero.model.CartaoOnline;
import br.com.cymero.model.CartaoOnlineRetorno;
import br.com.cymero.model.DTO;
import br.com.cymero.model.Data;
import br.com.cymero.model.FormaPagamento;
import br.com.cymero.repository.CartaoIuguRepository;
import br.com.cymero.requests.HttpRequestIugu;
import br.com.cymero.requests.Request;
import br.com.cymero.room.CreditCard;
import br.com.cymero.room.CreditCardViewModel;
import br.com.cymero.service.FormaPagamentoService;
import br.com.cymero.utils.ApplicationContext;
import br.com.cymero.utils.Util;
import br.com.cymero.utils.formatter.CartaoCreditoFormatter;
import br.com.cymero.utils.formatter.CpfFormatter;
import br.com.cymero.utils.formatter.ValidadeCartaoFormatter;
import br.com.cymero.view.loading.Loading;

import com.google.android.material.snackbar.Snackbar;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.google.gson.Gson;

public class CartaoCreditoFragment extends Fragment implements CartaoIuguRepository.OnCartaoCadastroFinish{

    /**
     * Overlay shown by responseObterTokenSuccess and the timeout retry just before a repository
     * call; each of the four repository callbacks dismisses it first.
     */
    private Loading loading;
    /**
     * Host activity, set by the cast in onAttach and used to swap fragments; it stays null if that
     * cast throws, because the exception is only logged.
     */
    private OnActivityInterface onActivityInterface;
    /**
     * Activity window captured in onCreateView so that FLAG_SECURE can be cleared later in
     * backClicked and after a successful registration; both assume onCreateView has already run.
     */
    private Window window;
    /**
     * Payment method that is passed on to the card list fragment after a successful registration.
     */
    private FormaPagamento formaPagamento;

    /**
     * Form fields read when the user submits; text formatters are attached to the card number,
     * expiry and CPF fields in onCreateView.
     */
    private EditText txtNumeroCartao;
    private EditText txtValidade;
    private EditText txtCvv;
    private EditText txtNomeCompleto;
    private EditText txtCpf;
    private CoordinatorLayout coordinatorLayout;

    /**
     * Obtained with the activity as scope, so the same ViewModel instance is shared with any other
     * fragment of that activity that asks for it.
     */
    private CreditCardViewModel mCreditCardViewModel;

    private final FormaPagamentoService formaPagamentoService = new FormaPagamentoService();

    /**
     * Stores the payment method in the ApplicationContext singleton and puts its id in the
     * arguments; onCreateView only checks that arguments exist and never reads the id back.
     * Calling getId means a null argument throws here.
     */
    public static CartaoCreditoFragment newInstance(FormaPagamento formaPagamento) {
        ApplicationContext.getInstance().setFormaPagamento(formaPagamento);
        Bundle args = new Bundle();
        args.putLong("ID_FORMA_PAGAMENTO", formaPagamento.getId());
        ApplicationContext.getInstance().setFormaPagamento(formaPagamento);
        CartaoCreditoFragment fragment = new CartaoCreditoFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment framework adds the returned view to the
        // container itself.
        View v = inflater.inflate(R.layout.fragment_cartao_credito, container, false);
        this.loading = new Loading();
        //instancio o repositorio
        mCreditCardViewModel = ViewModelProviders.of(getActivity()).get(CreditCardViewModel.class);

        // FLAG_SECURE blocks screenshots and hides the window content in the recent-apps preview
        // while card data is on screen. Because the flag lives on the activity window, it outlasts
        // this fragment until clearFlags runs.
        window = getActivity().getWindow();
        window.addFlags(WindowManager.LayoutParams.FLAG_SECURE);
        coordinatorLayout = v.findViewById(R.id.coordinatorLayout);
        txtNumeroCartao = v.findViewById(R.id.txtNumeroCartao);
        txtValidade = v.findViewById(R.id.txtValidade);
        txtCvv = v.findViewById(R.id.txtCvv);
        txtNomeCompleto = v.findViewById(R.id.txtNome);
        txtCpf = v.findViewById(R.id.txtCpf);
        ImageView imgCard = v.findViewById(R.id.imgCard);

        TextView lblNumeroCartao = v.findViewById(R.id.lblNumeroCartao);
        TextView lblValidade = v.findViewById(R.id.lblValidade);
        TextView lblCvv = v.findViewById(R.id.lblCvv);
        TextView lblNomeTitular = v.findViewById(R.id.lblNomeTitular);
        TextView lblCpf = v.findViewById(R.id.lblCpf);

        Button btnCadastrarCartao = v.findViewById(R.id.btnCadastrarCartao);
        // A click only validates and, if that passes, starts tokenization; no request is sent
        // while a field is invalid.
        btnCadastrarCartao.setOnClickListener(view -> cadastrarCartaoCredito());

        coordinatorLayout.setBackgroundColor(ApplicationContext.getInstance().getCoresAplicativo().getCorBackgroundGeral());

        // SRC_ATOP tints only the pixels the background already draws, so each field's underline
        // takes the app's primary colour without filling the box.
        txtNumeroCartao.getBackground().setColorFilter(ApplicationContext.getInstance().getCoresAplicativo().getCorPadrao(), android.graphics.PorterDuff.Mode.SRC_ATOP);
        txtValidade.getBackground().setColorFilter(ApplicationContext.getInstance().getCoresAplicativo().getCorPadrao(), android.graphics.PorterDuff.Mode.SRC_ATOP);
        txtCvv.getBackground().setColorFilter(ApplicationContext.getInstance().getCoresAplicativo().getCorPadrao(), android.graphics.PorterDuff.Mode.SRC_ATOP);
        txtNomeCompleto.getBackground().setColorFilter(ApplicationContext.getInstance().getCoresAplicativo().getCorPadrao(), android.graphics.PorterDuff.Mode.SRC_ATOP);
        txtCpf.getBackground().setColorFilter(ApplicationContext.getInstance().getCoresAplicativo().getCorPadrao(), android.graphics.PorterDuff.Mode.SRC_ATOP);

        txtNumeroCartao.setTextColor(ApplicationContext.getInstance().getCoresAplicativo().getCorTitulos());
        txtValidade.setTextColor(ApplicationContext.getInstance().getCoresAplicativo().getCorTitulos());
        txtCvv.setTextColor(ApplicationContext.getInstance().getCoresAplicativo().getCorTitulos());
        txtNomeCompleto.setTextColor(ApplicationContext.getInstance().getCoresAplicativo().getCorTitulos());
        txtCpf.setTextColor(ApplicationContext.getInstance().getCoresAplicativo().getCorTitulos());

        lblNumeroCartao.setTextColor(ApplicationContext.getInstance().getCoresAplicativo().getCorTitulos());
        lblValidade.setTextColor(ApplicationContext.getInstance().getCoresAplicativo().getCorTitulos());
        lblCvv.setTextColor(ApplicationContext.getInstance().getCoresAplicativo().getCorTitulos());
        lblNomeTitular.setTextColor(ApplicationContext.getInstance().getCoresAplicativo().getCorTitulos());
        lblCpf.setTextColor(ApplicationContext.getInstance().getCoresAplicativo().getCorTitulos());

        btnCadastrarCartao.setTextColor(ApplicationContext.getInstance().getCoresAplicativo().getCorFonteBotoes());
        // Rounded background with a 15f radius in the primary colour, paired with the button-font
        // colour set just above.
        btnCadastrarCartao.setBackground(Util.getRadiusButton(15f, ApplicationContext.getInstance().getCoresAplicativo().getCorPadrao()));

        imgCard.setColorFilter(ApplicationContext.getInstance().getCoresAplicativo().getCorPadrao());

        //formatando o cartão de credito
        final CartaoCreditoFormatter cartaoCreditoFormatter = new CartaoCreditoFormatter(this, txtNumeroCartao, imgCard, txtCvv);
        // The formatter receives the fragment, the number field, the card image and the CVV field,
        // so typing the number can update the other two views as well.
        txtNumeroCartao.addTextChangedListener(cartaoCreditoFormatter);

        //formatando o cpf
        txtCpf.addTextChangedListener(new CpfFormatter(txtCpf));

        //formatando a data de validade
        txtValidade.addTextChangedListener(new ValidadeCartaoFormatter(txtValidade));

        // On a dark menu background only the CPF, expiry and number hints turn gray; the name and
        // CVV hints keep their default colour.
        if(Util.isCorEscura(ApplicationContext.getInstance().getAplicativoDados().getCorFundoCardapio())){
            txtCpf.setHintTextColor(Color.GRAY);
            txtValidade.setHintTextColor(Color.GRAY);
            txtNumeroCartao.setHintTextColor(Color.GRAY);
        }
        // Arguments are always present when the fragment is built through newInstance. The payment
        // method is then taken from FormaPagamentoService, not from the id in the bundle.
        if (getArguments() != null) {
            FormaPagamento formaPagamento = formaPagamentoService.getFormaPagamento();
            setFormaPagamento(formaPagamento);
        }
        return v;
    }

    public void setFormaPagamento(FormaPagamento formaPagamento) {
        this.formaPagamento = formaPagamento;
    }

    public FormaPagamento getFormaPagamento() {
        return formaPagamento;
    }

    /**
     * Tokenization starts only after every field check passes; validarCampos shows its own
     * snackbar when one fails.
     */
    private void cadastrarCartaoCredito(){
        if(this.validarCampos()){
            this.gerarTokenCartaoCredito();
        }
    }

    /**
     * Empty checks run in form order and stop at the first empty field, so only one message is
     * shown. Returns true when no error was found.
     */
    private boolean validarCampos(){
        boolean teveErro = false;
        String mensagem = "";
        EditText campoDeErro = null;
        if (txtNumeroCartao.getText().toString().isEmpty()) {
            mensagem = getString(R.string.preencha_numero_cartao);
            campoDeErro = txtNumeroCartao;
            teveErro = true;
        }else if (txtValidade.getText().toString().isEmpty()) {
            mensagem = getString(R.string.preencha_validade_cartao);
            campoDeErro = txtValidade;
            teveErro = true;
        }else if (txtValidade.getText().toString().length() != 7) {
            mensagem = getString(R.string.preencha_validade_formato_correto);
            campoDeErro = txtValidade;
            teveErro = true;
        }else if (txtCvv.getText().toString().isEmpty()) {
            mensagem = getString(R.string.preencha_codigo_seguranca);
            campoDeErro = txtCvv;
            teveErro = true;
        }else if (txtNomeCompleto.getText().toString().isEmpty()) {
            mensagem = getString(R.string.preencha_nome_titular);
            campoDeErro = txtNomeCompleto;
            teveErro = true;
        }else if (txtCpf.getText().toString().isEmpty()) {
            mensagem = getString(R.string.preencha_cpf);
            campoDeErro = txtCpf;
            teveErro = true;
        }

        // This CPF check runs on its own, after the chain, so an invalid CPF overrides any earlier
        // message. For example, an empty card number plus an invalid CPF shows the CPF message and
        // focuses the CPF field.
        if(!txtCpf.getText().toString().isEmpty() && !Util.isCpfValido(txtCpf.getText().toString(), true)){
            mensagem = getString(R.string.cpf_invalido);
            campoDeErro = txtCpf;
            teveErro = true;
        }

        // Only one snackbar is shown, and it carries the last message and field set above.
        if (teveErro) {
            exibirSnackBarErro(mensagem, campoDeErro);
        }
        return !teveErro;
    }

    /**
     * Builds the gateway request from the form, registers the success and error handlers, and then
     * runs it. The result arrives asynchronously in those handlers.
     */
    private void gerarTokenCartaoCredito() {
        //construindo a requisição
        String token = ApplicationContext.getInstance().getAplicativoDados().getTokenIuguId();
        String tokenLive = ApplicationContext.getInstance().getAplicativoDados().getTokenIuguCabecalho();
        // Spaces are removed from the card number, e.g. "1234 5678" becomes "12345678".
        String numeroCartao = txtNumeroCartao.getText().toString().replace(" ", "");
        // The holder name is upper-cased before it is split into first and last names.
        String nomeTitular = txtNomeCompleto.getText().toString().toUpperCase();
        String validade = txtValidade.getText().toString();
        String cvv = txtCvv.getText().toString();
        String cpf = txtCpf.getText().toString();

        // separando o nome e sobrenome
        String[] nome = nomeTitular.split(" ", 2);
        // A limit of 2 keeps everything after the first separator together. For example, "FIRST
        // MIDDLE LAST" splits into "FIRST" and "MIDDLE LAST", and "08/2027" into "08" and "2027".
        String[] mesEAno = validade.split("/", 2);

        // A single-word name such as "FIRST" yields one element, so there is no last name; a
        // dialog explains this and no request is made.
        if(nome.length <= 1){
            DialogSimples dialogSimples = new DialogSimples();
            dialogSimples.setMessage(getString(R.string.preencha_nome_titular_corretamente));
            dialogSimples.setExibirCancelar(false);
            dialogSimples.setBtConfirmar(getString(R.string.fechar));
            dialogSimples.show(getActivity().getSupportFragmentManager());
            return;
        }

        // Payload holding the raw card fields, which is sent inside CartaoOnline as its data.
        Data data = new Data();
        data.setFirst_name(nome[0]);
        data.setLast_name(nome[1]);
        data.setMonth(mesEAno[0]);
        data.setYear(mesEAno[1]);
        data.setVerification_value(cvv);
        data.setNumber(numeroCartao);

        // The account id is the app's gateway token id, and the method string is the fixed value
        // "credit_card".
        CartaoOnline cartaoOnline = new CartaoOnline();
        cartaoOnline.setAccount_id(token);
        cartaoOnline.setMethod("credit_card");
        cartaoOnline.setData(data);

        // monta a requisição
        Request request = new Request();
        // The second gateway key is passed apart from the payload; the fragment is also passed to
        // the request.
        final HttpRequestIugu tokenCartao = request.obterTokenCartaoCredito(this, cartaoOnline, tokenLive);

        // On completion, the raw result is serialized with Gson and parsed back as
        // CartaoOnlineRetorno, which converts whatever object getRetorno holds into that class.
        tokenCartao.onPostExecute(() -> {
            Gson gson = new Gson();
            try {
                String json = gson.toJson(tokenCartao.getRetorno());
                CartaoOnlineRetorno retorno = gson.fromJson(json, CartaoOnlineRetorno.class);
                if (retorno != null) {
                    responseObterTokenSuccess(retorno,cpf);
                }else{
                    // Throwing on a null result sends it into the catch below, so a missing body
                    // and a parse failure show the same "check card data" dialog. Exceptions
                    // thrown inside responseObterTokenSuccess end up there too.
                    throw new NullPointerException();
                }
            } catch(Exception e) {
                e.printStackTrace();
                DialogSimples dialogSimples = new DialogSimples();
                dialogSimples.setTitle(getString(R.string.algo_errado));
                dialogSimples.setMessage(getString(R.string.verifique_os_dados_cartao));
                dialogSimples.setExibirCancelar(false);
                dialogSimples.setBtConfirmar(getString(R.string.fechar));
                dialogSimples.show(getActivity().getSupportFragmentManager());
            }
        });
        // On error the result is cast to DTO; its message becomes the dialog title, and the body
        // is empty.
        tokenCartao.onError(() -> {
            DTO dto = (DTO) tokenCartao.getRetorno();
            responseTokenCartaoCreditoError(dto, "");
        });
        // Executed only after both handlers are registered, so neither outcome can arrive before
        // its handler exists.
        tokenCartao.execute();
    }

    /**
     * Shows a long snackbar in the app's footer colours; its OK action moves focus back to the
     * field that failed.
     */
    private void exibirSnackBarErro(String mensagem, EditText campo){
        Snackbar snackbar = Snackbar.make(coordinatorLayout, mensagem, Snackbar.LENGTH_LONG);

        // setando a cor de fundo do snackbar
        View sbView = snackbar.getView();
        sbView.setBackgroundColor(ApplicationContext.getInstance().getCoresAplicativo().getCorRodape());

        // quando o usuario clicar em OK o foco retorna na parte que está incorreta
        snackbar.setAction("OK", view -> {
            // Focus is requested only when a field was given.
            if(campo != null)
                campo.requestFocus();
        });

        // setando a cor do texto snackbar
        TextView tv = sbView.findViewById(R.id.snackbar_text);
        tv.setTextColor(ApplicationContext.getInstance().getCoresAplicativo().getCorBotoesRodape());

        // setando a cor do texto do botão
        Button sbButton = sbView.findViewById(R.id.snackbar_action);
        sbButton.setTextColor(ApplicationContext.getInstance().getCoresAplicativo().getCorItemSelecionadoRodape());

        snackbar.show();
    }

    /**
     * Converts the registered card into the local CreditCard entity and inserts it through the
     * ViewModel.
     */
    private void salvarCartaoLocalmente(CartaoCreditoCliente cartaoCreditoCliente){
        CreditCard creditCard = new CreditCard(cartaoCreditoCliente);

        //salva o cartao localmente
        mCreditCardViewModel.insert(creditCard);
    }

    /**
     * A non-null card is saved locally, FLAG_SECURE is cleared because card entry is finished, and
     * the host replaces this fragment with the card list.
     */
    private void responseSalvarCartaoSuccess(CartaoCreditoCliente cartaoCreditoCliente){
        if(cartaoCreditoCliente != null){ // caso tenha sido criado no servidor, será salvo localmente e retorna a lista de todos os cartões

            //salvar o cartao localmente
            this.salvarCartaoLocalmente(cartaoCreditoCliente);

            //se cadastrou corretamente
            window.clearFlags(WindowManager.LayoutParams.FLAG_SECURE);
            // The list is built with the current payment method and true as its second argument.
            ListaCartaoCreditoFragment listaCartaoCreditoFragment = ListaCartaoCreditoFragment.newInstance(formaPagamento, true);
            onActivityInterface.getFragment(listaCartaoCreditoFragment, false);
        }else{
            onWarningCadastrarCartao(cartaoCreditoCliente);
        }
    }

    /**
     * Proceeds only when the gateway returned a token id. Otherwise it shows an "ops" dialog and
     * sends nothing to the backend.
     */
    private void responseObterTokenSuccess(CartaoOnlineRetorno retorno, final String cpfCartao){
        if(retorno != null && retorno.getId() != null){
            String token = retorno.getId();

            CartaoCreditoCliente cartaoCredito = new CartaoCreditoCliente();
            cartaoCredito.setCodigoPagamento(null);
            // The holder name, masked number, brand, bin and expiry come from the gateway's
            // extra_info, not from the form. Only the CPF is taken from the typed input.
            cartaoCredito.setNomeImpressoCartao(retorno.getExtra_info().getHolder_name());
            cartaoCredito.setNumeroCartao(retorno.getExtra_info().getDisplay_number());
            cartaoCredito.setBandeira(retorno.getExtra_info().getBrand());
            cartaoCredito.setBin(retorno.getExtra_info().getBin());
            cartaoCredito.setMesValidade(retorno.getExtra_info().getMonth());
            cartaoCredito.setAnoValidade(retorno.getExtra_info().getYear());
            cartaoCredito.setCliente(ApplicationContext.getInstance().getClienteFiel().getCliente());
            // The gateway token is stored after Util.encodeBase64, and the raw id is never kept.
            // Both app gateway keys are attached next.
            cartaoCredito.setTokenCartao(Util.encodeBase64(token));
            String tokenIuguId = ApplicationContext.getInstance().getAplicativoDados().getTokenIuguId();
            String tokenIuguCabecalho = ApplicationContext.getInstance().getAplicativoDados().getTokenIuguCabecalho();
            cartaoCredito.setTokenIugu(tokenIuguId);
            cartaoCredito.setTokenLive(tokenIuguCabecalho);
            cartaoCredito.setAtivo(true);
            cartaoCredito.setAppName("du_para_acai");
            cartaoCredito.setCpf(cpfCartao);

            //deixar o loading em tela
            loading.show(getActivity());

            //está tudo ok pode enviar para o servidor
            CartaoIuguRepository cartaoIuguRepository = new CartaoIuguRepository();
            // This fragment is the OnCartaoCadastroFinish listener, so exactly which of the four
            // callbacks below runs depends on the repository.
            cartaoIuguRepository.cadastrarCartaoIugu(cartaoCredito, this);

        }else{

            DialogSimples dialogSimples = new DialogSimples();
            dialogSimples.setTitle(getString(R.string.ops));
            dialogSimples.setMessage(getString(R.string.digitou_algo_errado));
            dialogSimples.setExibirCancelar(false);
            dialogSimples.setBtConfirmar(getString(R.string.conferir));
            dialogSimples.show(getActivity().getSupportFragmentManager());
        }
    }

    /**
     * The DTO message is the dialog title, and the mensagem argument is the body.
     */
    private void responseTokenCartaoCreditoError(final DTO dto, final String mensagem){
        // notifica o usuario que os dados estão incorretos
        DialogSimples dialogSimples = new DialogSimples();
        dialogSimples.setTitle(dto.getMensagem());
        dialogSimples.setMessage(mensagem);
        dialogSimples.setExibirCancelar(false);
        dialogSimples.setBtConfirmar(getString(R.string.fechar));

        dialogSimples.show(getActivity().getSupportFragmentManager());
    }
    /**
     * Casts the host context to OnActivityInterface. A failed cast is recorded in Crashlytics and
     * printed, and the fragment stays attached without a host interface.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        try{
            onActivityInterface = (OnActivityInterface) context;
        }catch (Exception e){
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }
    }

    /**
     * Leaving card entry clears FLAG_SECURE before the fragment is replaced.
     */
    public void backClicked() {
        window.clearFlags(WindowManager.LayoutParams.FLAG_SECURE);
        // The payment method screen is rebuilt from the cached menu's list of payment methods,
        // with true as its second argument.
        FormaPagamentoFragment formaPagamentoFragment = FormaPagamentoFragment.newInstance(ApplicationContext.getInstance().getEstabelecimentoClassCache().getCardapio().getFormasPagamento(), true);
        onActivityInterface.getFragment(formaPagamentoFragment, false);
    }

    /**
     * Dismisses the loading overlay and stores the returned client in ApplicationContext. Only
     * then does it save the card and open the list.
     */
    @Override
    public void onSuccessCadastrarCartao(CartaoCreditoCliente cartaoCreditoCliente) {
        loading.dismiss();
        // The cached client is replaced with the one in the backend response, so later screens see
        // the updated client.
        ApplicationContext.getInstance().getClienteFiel().setCliente(cartaoCreditoCliente.getCliente());
        this.responseSalvarCartaoSuccess(cartaoCreditoCliente);
    }

    /**
     * Logical failure reported by the backend: a non-empty message from the response replaces the
     * default "cannot register card" text.
     */
    @Override
    public void onWarningCadastrarCartao(CartaoCreditoCliente cartaoCreditoCliente) {
        loading.dismiss();
        String mensagemErro = getString(R.string.impossivel_cadastrar_cartao);
        if(!Util.isNullOrEmpty(cartaoCreditoCliente.getMensagem())){
            mensagemErro = cartaoCreditoCliente.getMensagem();
        }
        //falha logica
        DialogSimples dialogSimples = new DialogSimples();
        dialogSimples.setTitle(getString(R.string.algo_errado));
        dialogSimples.setMessage(mensagemErro);
        dialogSimples.setExibirCancelar(false);
        dialogSimples.setBtConfirmar(getString(R.string.fechar));
        dialogSimples.show(getActivity());
        // Written to the Crashlytics log rather than recorded as an exception, so the text appears
        // only alongside a later crash or recorded report.
        FirebaseCrashlytics.getInstance().log("Erro ao criar cartao usuario: "+mensagemErro);
    }

    /**
     * Unexpected failure with no card data; it shows the same "ops" dialog as a missing token id
     * and logs that message text.
     */
    @Override
    public void onFailureCadastrarCartao() {
        loading.dismiss();
        // algum erro grave aconteceu
        DialogSimples dialogSimples = new DialogSimples();
        dialogSimples.setTitle(getString(R.string.ops));
        dialogSimples.setMessage(getString(R.string.digitou_algo_errado));
        dialogSimples.setExibirCancelar(false);
        dialogSimples.setBtConfirmar(getString(R.string.conferir));
        dialogSimples.show(getActivity().getSupportFragmentManager());
        FirebaseCrashlytics.getInstance().log("Erro ao criar cartao usuario: "+ getString(R.string.digitou_algo_errado));
    }

    /**
     * Timeout: the dialog asks whether to retry now or later, and "later" just closes it.
     */
    @Override
    public void onTimeoutCadastrarCartao(CartaoCreditoCliente cartaoCreditoCliente) {
        loading.dismiss();
        // o cadastro demorou demais; oferece tentar novamente
        DialogSimples dialogSimples = new DialogSimples();
        dialogSimples.setTitle(getString(R.string.ops));
        dialogSimples.setMessage(getString(R.string.problema_iugu_cadastrar_cartao));
        dialogSimples.setExibirCancelar(true);
        dialogSimples.setBtConfirmar(getString(R.string.sim));
        dialogSimples.setBtCancelar(getString(R.string.mais_tarde));
        // A retry shows the loading overlay again and resubmits the same CartaoCreditoCliente with
        // this fragment as listener. Another timeout reopens this dialog, so a user can retry
        // repeatedly.
        dialogSimples.setAcaoConfirmar((dialog, which) -> {
            //deixar o loading em tela
            loading.show(getActivity());
            CartaoIuguRepository cartaoIuguRepository = new CartaoIuguRepository();
            cartaoIuguRepository.cadastrarCartaoIugu(cartaoCreditoCliente, this);
        });
        dialogSimples.show(getActivity().getSupportFragmentManager());
        FirebaseCrashlytics.getInstance().log("Erro ao criar cartao usuario: "+ getString(R.string.digitou_algo_errado));
    }
}

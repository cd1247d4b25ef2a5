/*
 * Starts the app by chaining two asynchronous loads. onCreate requests the app data. Its success
 * callback requests the menu of that data's establishment, with the logged-in client's id when
 * there is one. The menu's success callback caches the establishment with its menu attached and
 * then shows the start screen. A warning or failure at either step ends in an error dialog
 * instead. Screens call back into the activity to replace the container fragment, to jump to a tab
 * and to reset the order state kept in ApplicationContext and in the activity's view models.
 */
package br.com.cymero.view;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.lifecycle.ViewModelProvider;
import androidx.lifecycle.ViewModelProviders;

import br.com.cymero.R;
import br.com.cymero.interfaces.OnActivityInterface;
import br.com.cymero.interfaces.OnCardapioInterface;
import br.com.cymero.model.AplicativoDados;
import br.com.cymero.model.Cardapio;
import br.com.cymero.model.ClienteEstabelecimento;
import br.com.cymero.model.Estabelecimento;
import br.com.cymero.repository.AplicativoDadosRepository;
import br.com.cymero.repository.CardapioRepository;
import br.com.cymero.utils.ApplicationContext;
import br.com.cymero.utils.Constantes;
import br.com.cymero.viewmodel.FormaPagamentoViewModel;
import br.com.cymero.viewmodel.ValidarTelefoneViewModel;
import br.com.cymero.viewmodel.ViewModelEstabelecimento;
import br.com.cymero.viewmodel.ViewModelMesa;

/**
 * The app's start and only activity: loads the app data, then the shop's menu, then opens the start
 * tab; the screens navigate through it.
 */
public class MainActivity extends AppCompatActivity implements OnActivityInterface, OnCardapioInterface,
        AplicativoDadosRepository.OnAplicativoDadosFinish, CardapioRepository.OnCardapioFinish {

    public static final String TELA_INICIAL = "TELA_INICIAL";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // The loads run only on a fresh start; after recreation the fragment manager restores the
        // fragment that was shown, so the chain is not repeated.
        if (savedInstanceState == null) {
            new AplicativoDadosRepository().getAplicativoDados(Constantes.APP_NOME, this);
        }
    }

    @Override
    public void onSuccessAplicativoDados(AplicativoDados aplicativoDados) {
        ClienteEstabelecimento clienteEstabelecimento = new ClienteEstabelecimento();
        clienteEstabelecimento.setIdEstabelecimento(aplicativoDados.getEstabelecimento().getId());
        // With no ClienteFiel stored, the request carries only the establishment id.
        if (ApplicationContext.getInstance().getClienteFiel() != null) {
            clienteEstabelecimento.setIdCliente(ApplicationContext.getInstance().getClienteFiel().getCliente().getId());
        }
        new CardapioRepository().getCardapio(clienteEstabelecimento, this);
    }

    @Override
    public void onWarningAplicativoDados(AplicativoDados aplicativoDados) {
        mostrarErro(aplicativoDados.getMensagem());
    }

    @Override
    public void onFailureAplicativoDados() {
        mostrarErro(getString(R.string.erro_tente_mais_tarde));
    }

    @Override
    public void onSuccessCardapio(Cardapio cardapio) {
        // The establishment comes from the app data held in ApplicationContext, not from this
        // callback. It is cached with the menu attached before the start screen reads it back from
        // that same cache.
        Estabelecimento estabelecimento = ApplicationContext.getInstance().getAplicativoDados().getEstabelecimento();
        estabelecimento.setCardapio(cardapio);
        ApplicationContext.getInstance().setEstabelecimentoClassCache(estabelecimento);
        getAbaFragmentEspecifica(TELA_INICIAL);
    }

    @Override
    public void onWarningCardapio(Cardapio cardapio) {
        mostrarErro(cardapio.getMensagem());
    }

    @Override
    public void onFailureCardapio() {
        mostrarErro(getString(R.string.erro_tente_mais_tarde));
    }

    /**
     * Shared by every warning and failure of both loads; the dialog offers only a confirm button.
     */
    private void mostrarErro(String mensagem) {
        DialogSimples dialogSimples = new DialogSimples();
        dialogSimples.setTitle(getString(R.string.ops));
        dialogSimples.setMessage(mensagem);
        dialogSimples.setExibirCancelar(false);
        dialogSimples.setBtConfirmar(getString(R.string.ok));
        dialogSimples.show(this);
    }

    @Override
    public void getFragment(Fragment fragment, boolean addToBackStack) {
        // replace removes the fragment currently in the container. With addToBackStack, back
        // brings the previous fragment back; without it, back cannot undo the swap.
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction().replace(R.id.container, fragment);
        if (addToBackStack) {
            transaction.addToBackStack(null);
        }
        transaction.commit();
    }

    @Override
    public void getAbaFragmentEspecifica(String aba) {
        // Any other tab name does nothing.
        if (TELA_INICIAL.equals(aba)) {
            // The start screen is never put on the back stack.
            getFragment(CardapioNovoFragment.newInstance(ApplicationContext.getInstance().getEstabelecimentoClassCache(), false), false);
        }
    }

    @Override
    public void limparTodosDadosPedido() {
        // These view models are scoped to this activity, so every fragment that gets them from the
        // activity sees the reset.
        ApplicationContext.getInstance().setFormaPagamento(null);
        ViewModelProvider provider = ViewModelProviders.of(this);
        provider.get(FormaPagamentoViewModel.class).setPedindo(false);
        provider.get(ValidarTelefoneViewModel.class).setFormaPagamentoSelecionada(null);
        ViewModelMesa mesa = provider.get(ViewModelMesa.class);
        mesa.setCodigoMesa(null);
        mesa.setPedindo(false);
        mesa.setEndereco(null);
        mesa.setPedidoMesa(false);
        provider.get(ViewModelEstabelecimento.class).setPossuiPedidoMesa(false);
    }
}

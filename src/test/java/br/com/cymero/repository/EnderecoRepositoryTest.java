/*
 * Tests EnderecoRepository against running servers: looking up a postal code, and saving, editing
 * and listing a customer's addresses. Each helper gives the repository a listener whose callbacks
 * each write a distinct value into an AtomicReference. ClienteRepositoryTest.resultado then reads
 * that reference back with the expected type, so one assertEquals shows both which callback fired
 * and what data it carried.
 */
package br.com.cymero.repository;

import static br.com.cymero.repository.ClienteRepositoryTest.resultado;
import static org.junit.Assert.assertEquals;

import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import br.com.cymero.Espera;
import br.com.cymero.model.ClienteEstabelecimento;
import br.com.cymero.model.Endereco;
import br.com.cymero.model.RetornoCep;

@RunWith(RobolectricTestRunner.class)
public class EnderecoRepositoryTest {

    @BeforeClass
    public static void servidores() throws InterruptedException {
        Espera.servidores();
    }

    /**
     * The four postal codes reach four different callbacks: a street, a list of neighbourhoods,
     * not found, and failure for the three-digit malformed code.
     */
    @Test
    public void cepComRuaComBairrosDesconhecidoOuMalformado() {
        assertEquals("rua Avenida Paulista", cep("01310100"));
        assertEquals("bairros [Centro, Jardim São Carlos, Vila Prado]", cep("13560000"));
        assertEquals("não encontrado", cep("99999999"));
        assertEquals("falha", cep("123"));
    }

    @Test
    public void enderecoCadastradoEditadoEListadoComTaxaDeEntrega() {
        // The customer comes from novoCliente, so the listing below can expect exactly this one
        // address.
        Long idCliente = ClienteRepositoryTest.novoCliente(null).getId();
        Endereco endereco = new Endereco();
        endereco.setIdCliente(idCliente);
        endereco.setCep("01310100");
        endereco.setLogradouro("Avenida Paulista");
        endereco.setNumero("1000");
        Endereco cadastrado = salvar(endereco);

        // Saving the returned object again, now with its id set, must update the record rather
        // than insert a new one, so the id stays the same.
        cadastrado.setNumero("1001");
        Endereco editado = salvar(cadastrado);
        assertEquals(cadastrado.getId(), editado.getId());

        ClienteEstabelecimento estabelecimento = new ClienteEstabelecimento();
        estabelecimento.setIdCliente(idCliente);
        estabelecimento.setIdEstabelecimento(1L);
        AtomicReference<Object> resultado = new AtomicReference<>();
        // The callback reads element 0, so it reports the count and the first address's id, number
        // and delivery fee. The string "1 <id> 1001 5.0" proves that the edit was stored and that
        // a fee of 5.0 was attached for establishment 1.
        new EnderecoRepository().obterEnderecosComTaxaEntrega(estabelecimento, new EnderecoRepository.OnObterEnderecosTaxaEntrega() {
            public void onSuccesObterEnderecoTaxaEntrega(List<Endereco> lista) { resultado.set(lista.size() + " " + lista.get(0).getId() + " " + lista.get(0).getNumero() + " " + lista.get(0).getTaxaEntrega()); }
            public void onFailureObterEnderecoTaxaEntrega() { resultado.set("falha"); }
        });
        assertEquals("1 " + cadastrado.getId() + " 1001 5.0", resultado(resultado, String.class));
    }

    /**
     * Returns the saved address as the server sent it back. The warning and failure callbacks
     * leave a String in the reference instead of an Endereco.
     */
    private static Endereco salvar(Endereco endereco) {
        AtomicReference<Object> resultado = new AtomicReference<>();
        new EnderecoRepository().cadastrarEditarEndereco(endereco, new EnderecoRepository.OnCadastrarEditarEnderecoFinish() {
            public void onSuccessCadastrarEditarEndereco(Endereco e) { resultado.set(e); }
            public void onWarningCadastrarEditarEndereco(Endereco e) { resultado.set("aviso"); }
            public void onFailureCadastrarEditarEndereco() { resultado.set("falha"); }
        });
        return resultado(resultado, Endereco.class);
    }

    private static String cep(String cep) {
        AtomicReference<Object> resultado = new AtomicReference<>();
        new EnderecoRepository().getEnderecoFromCep(cep, new EnderecoRepository.OnGetEnderecoCepFinish() {
            public void onSuccessGetEnderecoCep(RetornoCep r) { resultado.set("rua " + r.getLogradouro()); }
            public void onListBairrosGetEnderecoCep(RetornoCep r) { resultado.set("bairros " + r.getBairros()); }
            public void onNotFoundGetEnderecoCep() { resultado.set("não encontrado"); }
            public void onFailureGetEnderecoCep() { resultado.set("falha"); }
        });
        return resultado(resultado, String.class);
    }
}

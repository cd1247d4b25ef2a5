/*
 * Tests the client repository's e-mail login, Facebook login, registration, update, lookup and
 * password recovery against the local backend. Each test registers a new client whose e-mail is
 * made unique with System.nanoTime, so repeated runs do not collide. The helpers here turn each
 * callback into one value in an AtomicReference: the result object on success, or a string
 * starting with aviso or falha. resultado, which the other repository tests also use, drives the
 * main looper until a value arrives and then checks its type. Clearing the reference between steps
 * keeps a later step from reading an earlier result.
 */
package br.com.cymero.repository;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.util.concurrent.atomic.AtomicReference;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import br.com.cymero.Espera;
import br.com.cymero.model.Cliente;
import br.com.cymero.model.ClienteFiel;
import br.com.cymero.utils.ApplicationContext;

@RunWith(RobolectricTestRunner.class)
public class ClienteRepositoryTest {

    @BeforeClass
    public static void servidores() throws InterruptedException {
        Espera.servidores();
    }

    @Test
    public void loginPorEmailGuardaOClienteFielESenhaErradaEhAviso() {
        Cliente cliente = novoCliente(null);
        AtomicReference<Object> resultado = new AtomicReference<>();
        // Uses the same password that novoCliente registered.
        new ClienteRepository().login(cliente.getEmail(), "senha123", login(resultado));
        ClienteFiel logado = resultado(resultado, ClienteFiel.class);
        assertEquals(cliente.getId(), logado.getCliente().getId());
        // A successful login leaves this ClienteFiel in ApplicationContext, together with a
        // 64-character token.
        assertSame(logado, ApplicationContext.getInstance().getClienteFiel());
        assertEquals(64, ApplicationContext.getInstance().getToken().length());

        // Cleared so that resultado waits for the second call instead of returning the first
        // result.
        resultado.set(null);
        new ClienteRepository().login(cliente.getEmail(), "errada", login(resultado));
        assertEquals("aviso E-mail ou senha inválidos.", resultado(resultado, String.class));
        // A rejected login leaves the stored ClienteFiel unchanged.
        assertSame(logado, ApplicationContext.getInstance().getClienteFiel());
    }

    @Test
    public void loginFacebookConhecidoEntraEDesconhecidoVaiParaCadastro() {
        // A unique Facebook id per run, so the first login finds exactly the client registered
        // with it.
        String facebookId = "fb-" + System.nanoTime();
        Cliente cliente = novoCliente(facebookId);
        AtomicReference<Object> resultado = new AtomicReference<>();
        new ClienteRepository().loginFacebook(facebookId, null, null, login(resultado));
        assertEquals(cliente.getId(), resultado(resultado, ClienteFiel.class).getCliente().getId());

        resultado.set(null);
        // An unknown Facebook id goes to onFazerCadastro. The Cliente it carries has no id yet and
        // holds the given Facebook id, name and e-mail.
        new ClienteRepository().loginFacebook(facebookId + "-novo", "novo@cymero.com.br", "Novo", login(resultado));
        Cliente novo = resultado(resultado, Cliente.class);
        assertNull(novo.getId());
        assertEquals(facebookId + "-novo Novo novo@cymero.com.br", novo.getFacebookId() + " " + novo.getNome() + " " + novo.getEmail());
    }

    @Test
    public void cadastroComEmailRepetidoEhAvisoEAtualizacaoApareceAoObterOCliente() {
        Cliente cliente = novoCliente(null);
        Long id = cliente.getId();
        // Without an id the call is a new registration, and its e-mail is already taken, so the
        // answer is the warning.
        cliente.setId(null);
        AtomicReference<Object> resultado = new AtomicReference<>();
        new ClienteRepository().cadastrarUsuarioComum(cliente, cadastro(resultado));
        assertEquals("aviso Já existe um cadastro com este e-mail.", resultado(resultado, String.class));

        resultado.set(null);
        // The id is restored so that updateUsuario changes the existing record.
        cliente.setId(id);
        cliente.setNome("Nome Alterado");
        new ClienteRepository().updateUsuario(cliente, cadastro(resultado));
        assertEquals("Nome Alterado", resultado(resultado, Cliente.class).getNome());

        resultado.set(null);
        // The name is cleared locally, so the assertion passes only if obterCliente returns the
        // name the server stored.
        cliente.setNome(null);
        new ClienteRepository().obterCliente(cliente, new ClienteRepository.OnObterClienteFinish() {
            public void onSuccessObterCliente(Cliente c) { resultado.set(c); }
            public void onWarningObterCliente(Cliente c) { resultado.set("aviso"); }
            public void onFailureObterCliente() { resultado.set("falha"); }
        });
        assertEquals("Nome Alterado", resultado(resultado, Cliente.class).getNome());
    }

    @Test
    public void recuperarSenhaAvisaParaOndeFoiOEmail() {
        Cliente cliente = novoCliente(null);
        AtomicReference<Object> resultado = new AtomicReference<>();
        new ClienteRepository().recuperarSenha(cliente.getEmail(), new ClienteRepository.onRecuperarSenhaFinish() {
            public void onFazerCadastroRecuperarSenha(Cliente c) { resultado.set("cadastro"); }
            public void onWarningRecuperarSenha(Cliente c) { resultado.set("aviso"); }
            public void onSuccessRecuperarSenha(Cliente c) { resultado.set("sucesso " + c.getMensagem()); }
            public void onFailureRecuperarSenha() { resultado.set("falha"); }
        });
        // The success message names the address the recovery e-mail was sent to.
        assertEquals("sucesso Enviamos para " + cliente.getEmail() + " um e-mail para redefinir a senha.", resultado(resultado, String.class));
    }

    static Cliente novoCliente(String facebookId) {
        Cliente cliente = new Cliente();
        cliente.setNome("Cliente Teste");
        cliente.setEmail("teste" + System.nanoTime() + "@cymero.com.br");
        // The login test signs in with this same value.
        cliente.setHashSenha("senha123");
        cliente.setFacebookId(facebookId);
        AtomicReference<Object> resultado = new AtomicReference<>();
        new ClienteRepository().cadastrarUsuarioComum(cliente, cadastro(resultado));
        // Returns the client as the server answered it, including the id it assigned.
        return resultado(resultado, Cliente.class);
    }

    private static ClienteRepository.onCadastrarClienteFinish cadastro(AtomicReference<Object> resultado) {
        return new ClienteRepository.onCadastrarClienteFinish() {
            public void onSuccessCadastrarCliente(Cliente c) { resultado.set(c); }
            public void onWarningCadastrarCliente(Cliente c) { resultado.set("aviso " + c.getMensagem()); }
            public void onFailureCadastrarCliente() { resultado.set("falha"); }
        };
    }

    private static ClienteRepository.OnLoginFinish login(AtomicReference<Object> resultado) {
        return new ClienteRepository.OnLoginFinish() {
            public void onSuccess(ClienteFiel c) { resultado.set(c); }
            public void onWarning(ClienteFiel c) { resultado.set("aviso " + c.getMensagem()); }
            public void onFailure() { resultado.set("falha"); }
            // A required registration is stored as a Cliente rather than a ClienteFiel, so tests
            // can tell it from a successful login by its type.
            public void onFazerCadastro(ClienteFiel c) { resultado.set(c.getCliente()); }
        };
    }

    static <T> T resultado(AtomicReference<Object> resultado, Class<T> tipo) {
        // Espera.ate idles the main looper until a value is set, or fails after 15 seconds.
        Espera.ate(() -> resultado.get() != null);
        // A marker string from a warning or failure fails the test here, with its text in the
        // message.
        assertTrue("veio " + resultado.get(), tipo.isInstance(resultado.get()));
        return tipo.cast(resultado.get());
    }
}

/*
 * Authenticates, registers, updates and looks up customers, and requests password resets. Each
 * method builds a request model, calls a RequestWebClient method and maps its success, warning and
 * failure callbacks onto a listener interface. The three login paths share one rule: when a
 * success ClienteFiel holds a cliente, it is stored in the ApplicationContext singleton and its
 * codigo is passed to Util.criptografarToken before onSuccess fires. Requests built by the login
 * paths and recuperarSenha are tagged with the fixed platform string. cadastrarUsuarioComum,
 * updateUsuario and obterCliente send the caller's object as is. All methods return immediately,
 * and results arrive through the listener.
 */
package br.com.cymero.repository;

import br.com.cymero.model.Cliente;
import br.com.cymero.model.ClienteFiel;
import br.com.cymero.model.Localizacao;
import br.com.cymero.utils.ApplicationContext;
import br.com.cymero.utils.Util;
import br.com.cymero.webclient.ClienteFielResponse;
import br.com.cymero.webclient.ClienteResponse;
import br.com.cymero.webclient.RequestWebClient;

public class ClienteRepository {


    public interface onRecuperarSenhaFinish {
        void onFazerCadastroRecuperarSenha(Cliente cliente);

        void onWarningRecuperarSenha(Cliente retorno);

        void onSuccessRecuperarSenha(Cliente user);

        void onFailureRecuperarSenha();
    }

    public interface onCadastrarClienteFinish {
        void onSuccessCadastrarCliente(Cliente user);

        void onWarningCadastrarCliente(Cliente retorno);

        void onFailureCadastrarCliente();
    }

    public interface OnObterClienteFinish {
        void onSuccessObterCliente(Cliente user);

        void onWarningObterCliente(Cliente retorno);

        void onFailureObterCliente();
    }

    /**
     * onFazerCadastro is reached only from loginFacebook, when the server returns a ClienteFiel
     * without a cliente.
     */
    public interface OnLoginFinish {
        void onSuccess(ClienteFiel retorno);
        void onWarning(ClienteFiel retorno);
        void onFailure();
        void onFazerCadastro(ClienteFiel clienteFiel);
    }




    /**
     * Convenience overload that wraps email and senha into a new Cliente and delegates to
     * login(Cliente, ...), which adds the location and platform. senha is placed in hashSenha
     * exactly as given, with no transformation here.
     */
    public void login(String email, String senha, final OnLoginFinish finish) {
        Cliente cliente = new Cliente();
        cliente.setEmail(email);
        cliente.setHashSenha(senha);

        login(cliente, finish);
    }

    /**
     * Mutates the caller's Cliente by setting its platform, then wraps it in a new ClienteFiel.
     */
    public void login(Cliente user, final OnLoginFinish listener) {
        //Localização enviada zerada
        Localizacao localizacao = new Localizacao();
        localizacao.setLatitude(0.0);
        localizacao.setLongitude(0.0);
        user.setPlataforma("du_para_acai");

        ClienteFiel clienteFiel = new ClienteFiel();
        clienteFiel.setCliente(user);
        clienteFiel.setLocalizacao(localizacao);

        RequestWebClient.getLogin(clienteFiel, new ClienteFielResponse() {
            @Override
            public void success(ClienteFiel clienteFielResponse) {
                // Three-way split: if a cliente is present, it is stored and reported as success.
                // A ClienteFiel without a cliente goes to warning, and a null reply goes to
                // failure. Example: a reply with a null cliente but other fields set reaches
                // onWarning.
                if(clienteFielResponse != null &&  clienteFielResponse.getCliente() != null){
                    Cliente cliente = clienteFielResponse.getCliente();
                    ApplicationContext.getInstance().setClienteFiel(clienteFielResponse);
                    // This runs after setClienteFiel, so the stored ClienteFiel is in place before
                    // the token step and before the listener runs.
                    Util.criptografarToken(cliente.getCodigo());
                    listener.onSuccess(clienteFielResponse);
                }else if(clienteFielResponse != null){
                    listener.onWarning(clienteFielResponse);
                }else{
                    listener.onFailure();
                }
            }

            @Override
            public void warning(ClienteFiel clienteFielResponse) {
                listener.onWarning(clienteFielResponse);
            }

            @Override
            public void failure() {
                listener.onFailure();
            }
        });
    }

    /**
     * Unlike login(Cliente), this overload keeps the caller's ClienteFiel, including its
     * localizacao, and only sets the platform. clienteFiel.getCliente() must be non-null, or the
     * next statement throws NullPointerException.
     */
    public void login(ClienteFiel clienteFiel, final OnLoginFinish listener) {

        clienteFiel.getCliente().setPlataforma("du_para_acai");

        RequestWebClient.getLogin(clienteFiel, new ClienteFielResponse() {
            @Override
            public void success(ClienteFiel clienteFielResponse) {
                if(clienteFielResponse != null &&  clienteFielResponse.getCliente() != null){
                    Cliente retornoCliente = clienteFielResponse.getCliente();
                    ApplicationContext.getInstance().setClienteFiel(clienteFielResponse);
                    Util.criptografarToken(retornoCliente.getCodigo());
                    listener.onSuccess(clienteFielResponse);
                }else if(clienteFielResponse != null){
                    listener.onWarning(clienteFielResponse);
                }else{
                    listener.onFailure();
                }
            }

            @Override
            public void warning(ClienteFiel clienteFielResponse) {
                listener.onWarning(clienteFielResponse);
            }

            @Override
            public void failure() {
                listener.onFailure();
            }
        });
    }

    /**
     * userId, email and nome are captured by the callback and reused after the server replies.
     */
    public void loginFacebook(String userId,  final String email, final String nome, final OnLoginFinish listener) {
        //Localização enviada zerada
        Localizacao localizacao = new Localizacao();
        localizacao.setLatitude(0.0);
        localizacao.setLongitude(0.0);

        Cliente user = new Cliente();
        user.setFacebookId(userId);
        user.setPlataforma("du_para_acai");

        ClienteFiel clienteFiel = new ClienteFiel();
        clienteFiel.setCliente(user);
        clienteFiel.setLocalizacao(localizacao);

        RequestWebClient.getLogin(clienteFiel, new ClienteFielResponse() {
            @Override
            public void success(ClienteFiel clienteFielResponse) {
                if(clienteFielResponse != null && clienteFielResponse.getCliente() != null){
                    Cliente cliente = clienteFielResponse.getCliente();
                    ApplicationContext.getInstance().setClienteFiel(clienteFielResponse);
                    Util.criptografarToken(cliente.getCodigo());
                    listener.onSuccess(clienteFielResponse);
                }else if(clienteFielResponse != null){
                    // In this branch a reply without a cliente is not treated as a warning. A new
                    // Cliente is filled from the Facebook id, nome and email, attached to the
                    // server's ClienteFiel and handed to onFazerCadastro. Nothing is stored in
                    // ApplicationContext on this path.
                    Cliente novoCliente = new Cliente();
                    novoCliente.setFacebookId(userId);
                    novoCliente.setNome(nome);
                    novoCliente.setEmail(email);
                    clienteFielResponse.setCliente(novoCliente);

                    listener.onFazerCadastro(clienteFielResponse);
                }else{
                    listener.onFailure();
                }

            }

            @Override
            public void warning(ClienteFiel clienteFielResponse) {
                listener.onWarning(clienteFielResponse);
            }

            @Override
            public void failure() {
                listener.onFailure();
            }
        });
    }

    /**
     * Success requires a non-null id. A returned Cliente without an id is reported as a warning,
     * and a null reply as a failure.
     */
    public void cadastrarUsuarioComum(Cliente usuario, final onCadastrarClienteFinish listener) {
        RequestWebClient.cadastrarUsuario(usuario, new ClienteResponse() {
            @Override
            public void success(Cliente cliente) {
                if(cliente != null && cliente.getId() != null){
                    listener.onSuccessCadastrarCliente(cliente);
                }else if(cliente != null){
                   listener.onWarningCadastrarCliente(cliente);
                }else{
                    listener.onFailureCadastrarCliente();
                }
            }

            @Override
            public void warning(Cliente cliente) {
                listener.onWarningCadastrarCliente(cliente);
            }

            @Override
            public void failure() {
                listener.onFailureCadastrarCliente();
            }
        });
    }


    /**
     * Success here is judged by a non-empty mensagem rather than by an id, and only the email and
     * platform are sent.
     */
    public void recuperarSenha(String email, final onRecuperarSenhaFinish listener) {

        Cliente usuarioComum = new Cliente();
        usuarioComum.setEmail(email);
        usuarioComum.setPlataforma("du_para_acai");

        RequestWebClient.redefinirSenha(usuarioComum, new ClienteResponse() {
            @Override
            public void success(Cliente clienteResponse) {
                // Example: a reply whose getMensagem() is null or empty goes to
                // onWarningRecuperarSenha, even though the call itself succeeded.
                if(clienteResponse != null &&
                        !Util.isNullOrEmpty(clienteResponse.getMensagem())){
                    listener.onSuccessRecuperarSenha(clienteResponse);
                }else if(clienteResponse != null){
                    listener.onWarningRecuperarSenha(clienteResponse);
                }else{
                    listener.onFailureRecuperarSenha();
                }
            }

            @Override
            public void warning(Cliente retorno) {
                listener.onWarningRecuperarSenha(retorno);
            }

            @Override
            public void failure() {
                listener.onFailureRecuperarSenha();
            }
        });
    }



    /**
     * Any non-null reply counts as success, and the Cliente passed in is sent unchanged.
     */
    public void obterCliente(Cliente cliente, final OnObterClienteFinish listener) {
        RequestWebClient.obterCliente(cliente, new ClienteResponse() {

            @Override
            public void success(Cliente clienteRetorno) {
                if(clienteRetorno != null){
                    listener.onSuccessObterCliente(clienteRetorno);
                }else{
                    listener.onFailureObterCliente();
                }
            }

            @Override
            public void warning(Cliente retorno) {
                listener.onWarningObterCliente(retorno);
            }

            @Override
            public void failure() {
                listener.onFailureObterCliente();
            }
        });
    }


    /**
     * Uses the same cadastrarUsuario call as cadastrarUsuarioComum, but accepts any non-null reply
     * as success without checking the id.
     */
    public void updateUsuario(Cliente usuario, final onCadastrarClienteFinish listener) {

        RequestWebClient.cadastrarUsuario(usuario, new ClienteResponse() {
            @Override
            public void success(Cliente clienteResponse) {
                if(clienteResponse != null){
                    listener.onSuccessCadastrarCliente(clienteResponse);
                }else{
                    listener.onFailureCadastrarCliente();
                }
            }

            @Override
            public void warning(Cliente clienteResponse) {
                listener.onWarningCadastrarCliente(clienteResponse);
            }

            @Override
            public void failure() {
                listener.onFailureCadastrarCliente();
            }
        });
    }


}

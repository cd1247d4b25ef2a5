/*
 * Wraps three address calls on RequestWebClient: listing addresses with a delivery fee for an
 * establishment, saving an address, and looking up a postal code (CEP). The list call never passes
 * null to its listener, replacing it with an empty list, and it has no warning path. The CEP
 * lookup sorts replies into four outcomes: a list of bairros, a usable logradouro, not found, or
 * failure. "Not found" covers both a null reply and a reply that has neither a logradouro nor
 * bairros.
 */
package br.com.cymero.repository;

import br.com.cymero.model.ClienteEstabelecimento;
import br.com.cymero.model.Endereco;
import br.com.cymero.model.RetornoCep;
import br.com.cymero.utils.Util;
import br.com.cymero.webclient.EnderecoListResponse;
import br.com.cymero.webclient.EnderecoResponse;
import br.com.cymero.webclient.RequestWebClient;
import br.com.cymero.webclient.RetornoCepResponse;

import java.util.ArrayList;
import java.util.List;

public class EnderecoRepository {


    public interface OnCadastrarEditarEnderecoFinish {
        void onSuccessCadastrarEditarEndereco(Endereco endereco);

        void onWarningCadastrarEditarEndereco(Endereco endereco);

        void onFailureCadastrarEditarEndereco();
    }

    public interface OnGetEnderecoCepFinish {
        void onSuccessGetEnderecoCep(RetornoCep cep);

        void onListBairrosGetEnderecoCep(RetornoCep cep);

        void onNotFoundGetEnderecoCep();

        void onFailureGetEnderecoCep();
    }

    public interface OnObterEnderecosTaxaEntrega {
        void onSuccesObterEnderecoTaxaEntrega(List<Endereco> enderecos);

        void onFailureObterEnderecoTaxaEntrega();
    }

    /**
     * Example: a success with null yields onSuccesObterEnderecoTaxaEntrega with an empty list, so
     * listeners can iterate without a null check.
     */
    public void obterEnderecosComTaxaEntrega(ClienteEstabelecimento estabelecimento, final OnObterEnderecosTaxaEntrega listener) {
        RequestWebClient.obterEnderecosComTaxaEntrega(estabelecimento, new EnderecoListResponse() {
            @Override
            public void success(ArrayList<Endereco> enderecos) {
                if(enderecos == null){
                    enderecos = new ArrayList<>();
                }
                listener.onSuccesObterEnderecoTaxaEntrega(enderecos);
            }

            @Override
            public void failure() {
                listener.onFailureObterEnderecoTaxaEntrega();
            }
        });
    }

    /**
     * Create and edit share this one call. A null success reply is reported as a failure, and
     * warnings pass through as received.
     */
    public void cadastrarEditarEndereco(Endereco endereco, final OnCadastrarEditarEnderecoFinish listener) {

        RequestWebClient.cadastrarEditarEndereco(endereco, new EnderecoResponse() {
            @Override
            public void success(Endereco enderecoRetorno) {
                if(enderecoRetorno != null){
                    listener.onSuccessCadastrarEditarEndereco(enderecoRetorno);
                }else{
                    listener.onFailureCadastrarEditarEndereco();
                }
            }

            @Override
            public void warning(Endereco retorno) {
                listener.onWarningCadastrarEditarEndereco(retorno);
            }

            @Override
            public void failure() {
                listener.onFailureCadastrarEditarEndereco();
            }
        });
    }

    /**
     * The cep string goes to the web client without formatting or validation here.
     */
    public void getEnderecoFromCep(String cep, final OnGetEnderecoCepFinish listener) {

        RequestWebClient.getEnderecoFromCep(cep, new RetornoCepResponse() {
            @Override
            public void success(RetornoCep enderecoRetorno) {
                // A logradouro counts only if it is non-empty after trimming, so "   " is treated
                // as missing. Because && binds tighter than ||, the condition reads as (usable
                // logradouro) or (non-empty bairros). Example: logradouro "Rua A" with two bairros
                // goes to onListBairrosGetEnderecoCep, and "Rua A" with no bairros goes to
                // onSuccessGetEnderecoCep.
                if (enderecoRetorno == null) {
                   listener.onNotFoundGetEnderecoCep();
                } else if (!Util.isNullOrEmpty(enderecoRetorno.getLogradouro()) && !Util.isNullOrEmpty(enderecoRetorno.getLogradouro().trim())
                        || enderecoRetorno.getBairros() != null && !enderecoRetorno.getBairros().isEmpty()) {
                    // Havendo bairros, a lista tem prioridade sobre o logradouro
                    if (enderecoRetorno.getBairros() != null && !enderecoRetorno.getBairros().isEmpty()) {
                       listener.onListBairrosGetEnderecoCep(enderecoRetorno);
                    } else {
                       listener.onSuccessGetEnderecoCep(enderecoRetorno);
                    }

                } else {
                    // Reached when the reply exists but has a blank logradouro and null or empty
                    // bairros.
                    listener.onNotFoundGetEnderecoCep();
                }
            }

            @Override
            public void failure() {
                   listener.onFailureGetEnderecoCep();
            }
        });
    }
}

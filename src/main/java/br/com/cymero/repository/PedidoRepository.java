/*
 * Order operations over RequestWebClient: fetching the last order and the order history, placing
 * an order, updating and reading its status, and cancelling it. Each method maps the web client's
 * callbacks onto its own listener interface. The three write calls (cadastrar, atualizar status
 * and cancelar) also expose a timeout outcome, which carries whatever Pedido the web client
 * reports. The last-order and order-list reads treat a null or empty reply as an "empty" callback
 * rather than an error. Nothing is cached here.
 */
package br.com.cymero.repository;

import br.com.cymero.model.Cliente;
import br.com.cymero.model.Pedido;
import br.com.cymero.model.StatusPedido;
import br.com.cymero.webclient.CadastrarPedidoResponse;
import br.com.cymero.webclient.PedidoResponse;
import br.com.cymero.webclient.PedidosListResponse;
import br.com.cymero.webclient.RequestWebClient;
import br.com.cymero.webclient.StatusPedidoResponse;
import br.com.cymero.webclient.UltimoPedidoResponse;

import java.util.ArrayList;

public class PedidoRepository {


    /**
     * Listener for atualizarStatusPedido: waning receives warning replies and timeOut receives
     * timeouts.
     */
    public interface onAtualizarStatusPedido {
        void onAtualizarStatusPedidoSuccess(Pedido retorno);

        void timeOut(Pedido retorno);

        void waning(Pedido retorno);

        void onFailure();
    }
    public interface OnObterStatusPedidoFinish {
        void onObterStatusPedidoSuccess(StatusPedido statusPedido);

        void onObterStatusPedidoWarning(StatusPedido statusPedido);

        void onObterStatusPedidoFailure();
    }

    public interface OnCancelarPedidoFinish {
        void onCancelarPedidoSuccess(Pedido pedido);

        void onCancelarPedidoWarning(Pedido pedido);

        void onCancelarPedidoFailure();

        void onCancelarPedidoTimeOut(Pedido pedido);
    }

    /**
     * Listener for obterPedidos, whose onObterPedidoSuccess only ever receives a non-empty list.
     */
    public interface OnObterPedidoSuccess{
        void onObterPedidoSuccess(ArrayList<Pedido> pedidos);
        void onObterPedidoEmptyData();
        void onFailure();
    }

    public interface OnCadastrarPedidoFinish {
        void onCadastrarPedidoSuccess(Pedido pedido);

        void onCadastrarPedidoWarning(Pedido pedido);

        void onCadastrarPedidoFailure();

        void onCadastrarPedidoTimeOut(Pedido pedido);
    }

    public interface OnBuscarUltimoPedidoFinish{
        void onBuscarUltimoPedidoSuccess(Pedido pedido);
        void onBuscarUltimoEmpty();
        void onBuscarUltimoPedidoFailure();
    }


    /**
     * A null reply is treated as "no last order" (onBuscarUltimoEmpty) rather than as a failure,
     * and there is no warning path.
     */
    public void buscarUltimoPedido(Cliente cliente, final OnBuscarUltimoPedidoFinish listener) {
        RequestWebClient.obterUltimoPedido(cliente, new UltimoPedidoResponse() {
            @Override
            public void success(Pedido ultimoPedido) {
                if(ultimoPedido != null){
                    listener.onBuscarUltimoPedidoSuccess(ultimoPedido);
                }else{
                    listener.onBuscarUltimoEmpty();
                }
            }

            @Override
            public void failure() {
                listener.onBuscarUltimoPedidoFailure();
            }
        });
    }

    public void obterPedidos(Cliente cliente, final OnObterPedidoSuccess listener) {
        RequestWebClient.obterPedidos(cliente, new PedidosListResponse() {
            @Override
            public void success(ArrayList<Pedido> pedidoList) {
                // Null and empty lists both end in onObterPedidoEmptyData, so success implies at
                // least one Pedido.
                if(pedidoList != null) {
                    if (!pedidoList.isEmpty()) {
                        listener.onObterPedidoSuccess(pedidoList);
                    } else {
                        listener.onObterPedidoEmptyData();
                    }
                }else{
                    listener.onObterPedidoEmptyData();
                }
            }

            @Override
            public void failure() {
                listener.onFailure();
            }
        });
    }

    /**
     * A null success reply counts as a failure. The timeout and warning branches forward the
     * Pedido the web client supplies, not the one passed in.
     */
    public void cadastrarPedido(Pedido pedido, final OnCadastrarPedidoFinish listener) {
        RequestWebClient.cadastrarPedido(pedido, new CadastrarPedidoResponse() {
            @Override
            public void success(Pedido pedidoRetorno) {
                if (pedidoRetorno != null){
                    listener.onCadastrarPedidoSuccess(pedidoRetorno);
                }else {
                    listener.onCadastrarPedidoFailure();
                }
            }

            @Override
            public void timeout(Pedido retorno) {
                listener.onCadastrarPedidoTimeOut(retorno);
            }

            @Override
            public void warning(Pedido retorno) {
                listener.onCadastrarPedidoWarning(retorno);
            }

            @Override
            public void failure() {
                listener.onCadastrarPedidoFailure();
            }
        });
    }

    /**
     * A null success reply is reported through onFailure, the same as a failure, so the listener
     * cannot tell the two apart.
     */
    public void atualizarStatusPedido(final Pedido pedido, final onAtualizarStatusPedido listener) {

        RequestWebClient.atualizarStatusPedido(pedido, new PedidoResponse() {
            @Override
            public void success(Pedido pedidoRetorno) {
                if(pedidoRetorno != null){
                    listener.onAtualizarStatusPedidoSuccess(pedidoRetorno);
                }else{
                    listener.onFailure();
                }
            }

            @Override
            public void timeout(Pedido retorno) {
                listener.timeOut(retorno);
            }

            @Override
            public void warning(Pedido retorno) {
                listener.waning(retorno);
            }

            @Override
            public void failure() {
                listener.onFailure();
            }
        });
    }

    public void obterStatusPedido(Pedido pedido, final OnObterStatusPedidoFinish listener) {
        // Only the id is sent, so pedido must be non-null. Success and warning forward the
        // StatusPedido as received, null included.
        RequestWebClient.getStatusPedido(pedido.getId(),
                new StatusPedidoResponse() {
            @Override
            public void success(StatusPedido statusPedido) {
                listener.onObterStatusPedidoSuccess(statusPedido);
            }

            @Override
            public void warning(StatusPedido statusPedido) {
                listener.onObterStatusPedidoWarning(statusPedido);
            }

            @Override
            public void failure() {
                listener.onObterStatusPedidoFailure();
            }
        });
    }


    /**
     * Uses the same mapping as atualizarStatusPedido: a null success becomes a failure.
     */
    public void cancelarPedido(final Pedido pedido, final OnCancelarPedidoFinish listener) {

        RequestWebClient.cancelarPedido(pedido, new PedidoResponse() {
            @Override
            public void success(Pedido pedidoRetorno) {
                if(pedidoRetorno != null){
                    listener.onCancelarPedidoSuccess(pedidoRetorno);
                }else{
                    listener.onCancelarPedidoFailure();
                }
            }

            // The parameter named pedido shadows the method argument, so timeout and warning
            // report the web client's Pedido.
            @Override
            public void timeout(Pedido pedido) {
                listener.onCancelarPedidoTimeOut(pedido);
            }

            @Override
            public void warning(Pedido pedido) {
                listener.onCancelarPedidoWarning(pedido);
            }

            @Override
            public void failure() {
                listener.onCancelarPedidoFailure();
            }
        });
    }


}

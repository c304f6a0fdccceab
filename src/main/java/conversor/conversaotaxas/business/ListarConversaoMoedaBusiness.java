/*
 * Lists, removes and renames the conversions saved under a name by passing each call to one
 * BancoDados. That BancoDados is opened on the context that
 * ConversaoMoedaManualActivity.getContextOfApplication returns.
 */
package conversor.conversaotaxas.business;

import conversor.conversaotaxas.entity.ConversaoMoedaManual;
import conversor.conversaotaxas.utility.BancoDados;
import conversor.conversaotaxas.view.activity.ConversaoMoedaManualActivity;

import java.util.List;

/**
 * The conversions saved under a name, in the storage of the application context.
 */
public class ListarConversaoMoedaBusiness {

    private final BancoDados bancoDados = new BancoDados(ConversaoMoedaManualActivity.getContextOfApplication());

    public List<ConversaoMoedaManual> getListaConversaoMoedaManual() {
        // false selects only the rows with atual = 0, ordered by id, so the current conversion is
        // never listed here.
        return bancoDados.listar(false);
    }

    public void removerConversaoMoedaManual(ConversaoMoedaManual conversaoMoedaManual) {
        // Deletes by id alone.
        bancoDados.remover(conversaoMoedaManual.getId());
    }

    public void atualizarObservacao(ConversaoMoedaManual conversaoMoedaManual) {
        bancoDados.atualizarObservacao(conversaoMoedaManual);
    }
}

package conversor.conversaotaxas.entity;

/**
 * A currency the app offers: its ISO code, its name and the drawable of its flag.
 */
public class Moeda {

    private final String codigo;
    private final String nome;
    private final int bandeira;

    public Moeda(String codigo, String nome, int bandeira) {
        this.codigo = codigo;
        this.nome = nome;
        this.bandeira = bandeira;
    }

    public String getCodigo() {
        return codigo;
    }

    public String getNome() {
        return nome;
    }

    public int getBandeira() {
        return bandeira;
    }
}

/*
 * A button handler reads a count, prepares an external-storage folder through getDirFromSDCard,
 * which also sets caminho, and writes hinos.txt there. For each number from 1 to the count it
 * appends the text from pegaDados. pegaDados loads that hymn from the "CC" bank via ClienteDAO and
 * turns it into Java statements that build an INSERT string and run it with db.execSQL. literal
 * escapes text so it survives both the SQL quotes and the Java string quotes, and toasts report
 * the start, the end and each early exit.
 */
package br.com.eldetia.hcc.activity;

import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import br.com.eldetia.hcc.DAO.ClienteDAO;
import br.com.eldetia.hcc.R;
import br.com.eldetia.hcc.modelo.HCC;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Exporta os hinos do banco para um arquivo texto com os comandos de inserção.
 */

public class CopiarDadosBancoTxt extends AppCompatActivity {
  private ClienteDAO clienteDAO;
  private EditText edtNumeroHinos ;
  private Button btnInciar;
  /**
   * Output directory path; set only by getDirFromSDCard, so that method must run before caminho is
   * read.
   */
  private String caminho;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_copiar_dados_banco_txt);

    clienteDAO = new ClienteDAO(this);

    edtNumeroHinos = findViewById(R.id.edtNumeroHinos);
    btnInciar = findViewById(R.id.btnIniciar);

    btnInciar.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        int numeroHinos;
        try {
          // Empty or non-numeric text throws and ends with a toast; zero or a negative count
          // passes, the loop below never runs and an empty file is written.
          numeroHinos = Integer.parseInt(edtNumeroHinos.getText().toString());
        } catch (NumberFormatException e) {
          Toast.makeText(getApplicationContext(), "Informe o número de hinos!", Toast.LENGTH_SHORT).show();
          return;
        }
        Toast.makeText(getApplicationContext(), "Iniciado!", Toast.LENGTH_SHORT).show();

        String nomeHino = "hinos";

        // Sets caminho; null when the external storage is not mounted.
        if (getDirFromSDCard() == null) {
          Toast.makeText(getApplicationContext(), "Armazenamento externo indisponível!", Toast.LENGTH_SHORT).show();
          return;
        }

        File file=new File(caminho,nomeHino+".txt");
        file.getParentFile().mkdirs();

        FileOutputStream os = null;

        try
        {
          // Opening the stream truncates any existing hinos.txt, so each run replaces the previous
          // export.
          os = new FileOutputStream(file);
        }
        catch (FileNotFoundException e1)
        {
          e1.printStackTrace();
          Toast.makeText(getApplicationContext(), "Não foi possível criar o arquivo!", Toast.LENGTH_SHORT).show();
          return;
        }

        // Numbers run from 1 to numeroHinos inclusive, always from the "CC" bank; a write error is
        // printed and the loop moves on to the next hymn.
        for (int i = 1; i <= numeroHinos; i++) {

          try
          {
            os.write(pegaDados("CC", String.valueOf(i)).getBytes());
          }
          catch (IOException e)
          {
            e.printStackTrace();
          }
        }

        try
        {
          // If closing fails, the error is only printed and "Terminado!" is not shown.
          os.close();
          Toast.makeText(getApplicationContext(), "Terminado!", Toast.LENGTH_SHORT).show();
        }
        catch (IOException e)
        {
          e.printStackTrace();
        }
      }
    });
  }

  /**
   * Cria o diretório HCC no armazenamento externo do app e guarda seu caminho.
   *
   * @return o diretório, ou null se o armazenamento externo não estiver montado
   */
  private File getDirFromSDCard() {

    String state = Environment.getExternalStorageState();

    if (Environment.MEDIA_MOUNTED.equals(state)) {
      // The result is a "HCC" folder nested inside the app's own "HCC" external files directory;
      // mkdirs creates any missing parents.
      File baseDirFile = getExternalFilesDir("HCC").getAbsoluteFile();
      File myFile = new File(baseDirFile, "HCC");

      if (!myFile.exists())
        myFile.mkdirs();

      caminho = myFile.getPath();

      return myFile;
    }
    return null;
  }

  /**
   * nomeBanco is both the source passed to the DAO and the name of the lyrics column in the
   * generated INSERT.
   */
  public String pegaDados(String nomeBanco, String numHino) {

    HCC hinosHcc = clienteDAO.hino(nomeBanco, numHino);
    String cantico = "";

    // A number with no hymn in the bank exports nothing.
    if (hinosHcc == null) {
      return "";
    }

    if (!hinosHcc.getCantico().isEmpty()) {

      // Lines are split on \r and any \n is removed from each piece: "A\r\nB" gives "A" and "\nB",
      // emitted as "A" + and "B" + on separate lines.
      String[] array = hinosHcc.getCantico().split("\r");
      int tamanho = array.length;

      for (int i = 0; i < tamanho; i++) {

        cantico += "\"" + literal(array[i].replace("\n", "")) + "\" + \n";
      }
    }
    // Builds Java source: for numHino "5" a variable insert5 holds the INSERT as quoted pieces
    // joined by +. Numbers are unquoted and text is in single quotes, with the lyric pieces
    // between an opening ' piece and a closing ', piece so they form one SQL value. The text ends
    // with db.execSQL(insert5) and a blank line.
    String texto = "String insert" + numHino + " = " +
            "\"INSERT INTO HCC (_id, TITULO, " + nomeBanco + ", CIFRA, PLAYBACK, " +
            "POSICAO_INICIAL, POSICAO_FINAL, VARIAS_PAGINAS) VALUES (\" + \n" +
            "\"" + hinosHcc.getNumero() + "," + "\" + \n" +
            "\"'" + literal(hinosHcc.getTitulo()) + "'" + "," + "\" + \n" +
            "\"'" + "\" + \n" +
            cantico +
            "\"'" + "," + "\" + \n" +
            "\"'" + hinosHcc.getCifra() + "'" + "," + "\" + \n" +
            "\"'" + hinosHcc.getPlayback() + "'" + "," + "\" + \n" +
            "\"" + hinosHcc.getPosicao_inicial() + "," + "\" + \n" +
            "\"" + hinosHcc.getPosicao_final() + "," + "\" + \n" +
            "\"'" + hinosHcc.getVarias_paginas() + "'" + ");" + "\";" + "\n" +
            "db.execSQL(insert" + numHino + ");\n\n";

    return texto;
  }

  /** Text for inside a quoted SQL value in a Java literal: ' doubled for the SQL, " escaped for Java. */
  private String literal(String texto) {
    // Example: Deus' "Pai" becomes Deus'' \"Pai\".
    return texto.replace("'", "''").replace("\"", "\\\"");
  }
}

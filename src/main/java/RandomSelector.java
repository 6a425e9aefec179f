import java.util.Random;

// Vraci nahodne indexy 0..size-1 bez opakovani, dokud nejsou vsechny vycerpany;
// stejny index nevraci dvakrat po sobe (pokud size > 1)
public class RandomSelector {
   
   private boolean[] visited; // Jiz vracene indexy
   private int size, remaining, last; // Rozsah, pocet zbyvajicich, posledni vraceny index
   private Random random = new Random();
   
   public RandomSelector(int size) {
      reset(size);
   }
   
   // Inicializuje rozsah hodnot 0..size-1
   public void reset(int size) {
      // Reallocates only when the size changes. Old flags are cleared by nextIndex, since
      // remaining is zero.
      if(visited == null || visited.length != size) visited = new boolean[size];
      this.size = size;
      remaining = 0;
      last = -1;
   }
   
   // Restartuje se stavajicim rozsahem
   public void resetCurrent() {
      reset(size);
   }
   
   // Vraci dalsi nahodny index
   public int nextIndex() {
      
      // Pokud uz bylo vse vraceno, zacni znovu
      if(remaining == 0) {
         for(int i = 0; i < size; i++) visited[i] = false;
         remaining = size;
      }
         
      // Vyber nahodnou hodnotu a posun se na nejblizsi dosud nevracenou
       int index = Math.abs(random.nextInt()) % size;
       // Probing wraps from size-1 to 0. The last index is skipped only when size > 1, otherwise a
       // single-value range would loop forever. Example: size 4, last 2, a draw of 2 returns 3.
       while(visited[index] || (index == last && size > 1)) {
         index++;
         if(index == size) index = 0;
       }
       last = index;

       // Zapamatuj si vracenou hodnotu
       remaining--;
       visited[index] = true;
      
      return index;
   }
   
}

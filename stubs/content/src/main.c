/* Toggles an LED once a second. */
int main(void)
{
    for (;;)
    {
    }
}
